/*
 * Shows either the free or the pro server list, picked by the FLAG_POSITION argument, through a
 * ProxyNodeAdapter whose header row holds the fast server. initData builds the adapter and
 * observes D101ProxyManager LiveData for the list and the fast server, plus a ProxyVModel flag for
 * the header's selected state. onDestroy removes those observers again. A click on a group, a
 * single server or the header passes through gates: a snackbar while servers are loading, a dialog
 * while a connection is live, and a dialog when ping is high. Past the gates, dealWithFirstNode or
 * dealWithSecondNode switches the node, refreshes the affected rows, stores the new index in the
 * shared ProxyVModel.normalIndex or proIndex, and leaves the screen.
 */
package com.free.speedfiy.ui.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import com.google.android.material.snackbar.Snackbar
import com.speedfiypro.app.R
import app.viewbinding.ProxyListBinding
import com.free.speedfiy.event.NodeSwitchEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.speedfiy.ui.adapter.ProxyNodeAdapter
import com.free.speedfiy.ui.dialog.AskCancelDialog
import org.greenrobot.eventbus.EventBus
import com.chad.library.adapter.base.entity.node.BaseNode
import com.free.d101base.base.BaseFragment
import com.free.speedfiy.utils.ImageAssetLoader
import com.core.uniteproxy.status.ProxyStatusHolder
import com.free.speedfiy.utils.ColorHelper
import com.free.d101base.utils.AdLog
import com.free.speedfiy.utils.SnackbarUtils

/**
 * Acts as both adapter listeners: onChildClick receives a whole group (FirstNode) and onClick a
 * single server (SecondNode).
 */
class ProxyListFragment : BaseFragment<ProxyListBinding>(),
    ProxyNodeAdapter.FirstNodeConnectListener,
    ProxyNodeAdapter.SecondNodeConnectListener {

    /**
     * Borrows the host's view model, so the fragment must be attached to a ProxyActivity or the
     * cast throws.
     */
    private val viewModel: ProxyVModel by lazy {
        (requireActivity() as ProxyActivity).viewModel
    }
    /**
     * 0 selects the free lists and ProxyVModel.normalIndex; any other value selects the pro lists
     * and proIndex. Missing arguments also give 0.
     */
    private val mFlag: Int by lazy {
        arguments?.getInt("FLAG_POSITION") ?: 0
    }
    /**
     * Assigned in initData, so initView needs initData to have run first or this property is still
     * uninitialized.
     */
    private lateinit var nodeAdapter: ProxyNodeAdapter
    /**
     * One dialog serves both the connected prompt and the high-ping prompt; each use rebinds its
     * confirm button.
     */
    private val cancelDialog: AskCancelDialog by lazy {
        AskCancelDialog(requireContext())
    }

    override fun initView(binding: ProxyListBinding) {
        nodeAdapter.setFirstNodeConnectListener(this)
        nodeAdapter.setSecondNodeConnectListener(this)
    }

    /**
     * The gates run in a fixed order: loading state, then a live connection, then ping. Each gate
     * that shows a message returns early.
     */
    override fun onClick(secondNode: SecondNode) {
        AdLog.d("isUpdating -> ${D101ProxyManager.loadDoneLiveData.value}")
        // Only an explicit false blocks the click; a null value, before anything is posted, lets
        // it through.
        if (D101ProxyManager.loadDoneLiveData.value == false) {
            SnackbarUtils.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Update Servers", null)
                .show()

            return
        }

        if (checkNodeIsConnect(secondNode, null, false)) return

        // The ping of this single server decides the high-ping prompt.
        if (checkServerStatus(secondNode.baseServer.ping, secondNode, null, false)) return

        lifecycleScope.launch {
            dealWithSecondNode(secondNode)
        }
    }

    override fun onChildClick(firstNode: FirstNode) {
        AdLog.d("isUpdating -> ${D101ProxyManager.loadDoneLiveData.value}")
        if (D101ProxyManager.loadDoneLiveData.value == false) {
            SnackbarUtils.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Update Servers", null)
                .show()

            return
        }
        // The group's position in this tab's list, found by equals; indexOf gives -1 when the
        // group is absent.
        val currentIndex = if (mFlag == 0) {
            D101ProxyManager.freeProxyNodeList.indexOf(firstNode)
        } else {
            D101ProxyManager.proProxyNodeList.indexOf(firstNode)
        }


        if (checkNodeIsConnect(firstNode, currentIndex, true)) return

        // A group is judged by the ping of its first child, so second must be non-empty with a
        // SecondNode first.
        if (checkServerStatus(
                (firstNode.second[0] as SecondNode).baseServer.ping,
                firstNode,
                currentIndex,
                true
            )
        ) return

        lifecycleScope.launch {
            dealWithFirstNode(firstNode, currentIndex)
        }

    }


    override fun initData() {
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // A fresh adapter is created on every initData call and then attached to the recycler.
            nodeAdapter = ProxyNodeAdapter()
            nodeAdapter.setup()
            adapter = nodeAdapter
        }
        if (mFlag == 0) {
            with(D101ProxyManager) {
                freeNodeListLiveData.observe(this@ProxyListFragment) {
                    submitFirstNodes(it)
                }

                // The header starts as an empty layout; initHeaderView fills it once a fast server
                // is emitted.
                if (!nodeAdapter.hasHeaderLayout()) {
                    val headerView =
                        layoutInflater.inflate(R.layout.layout_header_view, null, false)
                    nodeAdapter.addHeaderView(headerView)
                }

                // Every emission refills the header and installs a new click handler on it.
                fastFreeServerLiveData.observe(this@ProxyListFragment) {
                    onFirstFastServer(it)
                }

                with(viewModel) {
                    // The view model's switched flag only toggles the header's select icon,
                    // separately from initHeaderView's own computation.
                    normalSwitched.observe(this@ProxyListFragment) {
                        onFirstHeaderSelectChanged(it)
                    }
                }
            }


        } else {
            with(D101ProxyManager) {
                proNodeListLiveData.observe(this@ProxyListFragment) {
                    submitSecondNodes(it)
                }

                if (!nodeAdapter.hasHeaderLayout()) {
                    val headerView =
                        layoutInflater.inflate(R.layout.layout_header_view, null, false)
                    nodeAdapter.addHeaderView(headerView)
                }

                fastProServerLiveData.observe(this@ProxyListFragment) {
                    onSecondFastServer(it)
                }

                with(viewModel) {
                    proSwitched.observe(this@ProxyListFragment) {
                        onSecondHeaderSelectChanged(it)
                    }
                }
            }
        }
    }

    /**
     * Removes exactly the observers that initData registered for this tab, with the fragment as
     * owner.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mFlag == 0) {
            with(D101ProxyManager) {
                freeNodeListLiveData.removeObservers(this@ProxyListFragment)

                fastFreeServerLiveData.removeObservers(this@ProxyListFragment)
            }

            with(viewModel) {
                normalSwitched.removeObservers(this@ProxyListFragment)
            }

        } else {
            with(D101ProxyManager) {
                proNodeListLiveData.removeObservers(this@ProxyListFragment)

                fastProServerLiveData.removeObservers(this@ProxyListFragment)
            }

            with(viewModel) {
                proSwitched.removeObservers(this@ProxyListFragment)
            }
        }
    }


    /**
     * setList replaces the adapter's whole data set with the emitted list.
     */
    private fun submitFirstNodes(rawList: List<BaseNode>) {
        nodeAdapter.setList(rawList)
    }

    private fun onFirstFastServer(fastServer: BaseServer) {
        initHeaderView(fastServer)
    }

    private fun onFirstHeaderSelectChanged(isSelected: Boolean) {
        // If headerLayout is null the whole safe-call chain, including the assignment, is skipped.
        nodeAdapter.headerLayout?.findViewById<AppCompatImageView>(R.id.headerNodeSelect)
            ?.isSelected = isSelected
    }

    private fun submitSecondNodes(rawList: List<BaseNode>) {
        nodeAdapter.setList(rawList)

    }

    /**
     * Same path as the free tab: the pro fast server also goes through initHeaderView.
     */
    private fun onSecondFastServer(fastRecommend: BaseServer) {
        initHeaderView(fastRecommend)
    }

    /**
     * The safe calls skip the assignment when there is no header yet.
     */
    private fun onSecondHeaderSelectChanged(isSelected: Boolean) {
        nodeAdapter.headerLayout?.findViewById<AppCompatImageView>(R.id.headerNodeSelect)
            ?.isSelected = isSelected
    }

    /**
     * Does nothing until the adapter has a header. It fills in the flag, alias, load and ping,
     * wires the click handler, and marks the header selected only when the selected child of the
     * fast group is the fast one.
     */
    private fun initHeaderView(fastRecommend: BaseServer) {
        nodeAdapter.headerLayout?.let { convertView ->
            with(convertView) {
                findViewById<AppCompatImageView>(R.id.flag).setImageBitmap(
                    ImageAssetLoader.loadBitmap(
                        context.assets,
                        fastRecommend.country
                    )
                )
                findViewById<TextView>(R.id.aliasName).text = fastRecommend.alisa_name
                findViewById<TextView>(R.id.loadValue).apply {
                    // toInt truncates, so a load of 37.8 shows as "37%"; ping below is shown the
                    // same way, for example 120.9 becomes "120ms".
                    text = "${fastRecommend.load.toInt()}%"
                    setTextColor(
                        ColorHelper.loadColor(
                            context,
                            fastRecommend.load
                        )
                    )
                }
                findViewById<TextView>(R.id.pingValue).apply {
                    text = "${fastRecommend.ping.toInt()}ms"
                    setTextColor(
                        ColorHelper.pingColor(
                            context,
                            fastRecommend.ping
                        )
                    )
                }

                val headerSelectView = findViewById<AppCompatImageView>(R.id.headerNodeSelect)
                // Clicks sent while a previous one is still handled or within a second after it are dropped
                val headerClickActor =
                    lifecycleScope.actor<LinearLayout>(Dispatchers.Main.immediate) {
                        for (event in channel) {
                            dealHeaderViewClick()
                            delay(1000)
                        }
                    }
                setOnClickListener {
                    // Only a LinearLayout root forwards the click; the result of trySend is
                    // ignored, so a dropped click is silent.
                    if (it is LinearLayout)
                        headerClickActor.trySend(it)
                }
                val fastIndex = if (mFlag == 0) {
                    D101ProxyManager.freeFastIndex
                } else {
                    D101ProxyManager.proFastIndex
                }
                AdLog.d("initHeaderView -> fastIndex: $fastIndex")
                var isFastSelected = false
                // A fastIndex of -1 means there is no fast group, and the header stays unselected.
                if (fastIndex != -1) {
                    val list = if (mFlag == 0) {
                        D101ProxyManager.freeProxyNodeList
                    } else {
                        D101ProxyManager.proProxyNodeList
                    }
                    // If several children are selected, the last one wins. For example, a selected
                    // child with isFast false clears the header.
                    for (node in (list[fastIndex] as FirstNode).second) {
                        if (node is SecondNode && node.isSelect) {
                            isFastSelected = node.isFast
                        }
                    }
                }
                headerSelectView.isSelected = isFastSelected
            }
        }
    }


    /**
     * While connected, shows the dialog with the current and target countries and returns true so
     * the caller stops. The connected group is read from the list whose index is set, whichever tab
     * is open. currentIndex must be non-null when isFirstNode is true.
     */
    private fun checkNodeIsConnect(baseNode: BaseNode, currentIndex: Int?, isFirstNode: Boolean): Boolean {
        // While disconnected, nothing is shown and the caller goes on to the ping check.
        if (ProxyStatusHolder.isConnected()) {
            val firstNode = if (ProxyVModel.normalIndex != -1) {
                D101ProxyManager.freeProxyNodeList[ProxyVModel.normalIndex] as FirstNode
            } else {
                D101ProxyManager.proProxyNodeList[ProxyVModel.proIndex] as FirstNode
            }
            with(cancelDialog) {
                // Dismissing first lets show run fresh when the dialog is already open from an
                // earlier click.
                if (isShowing) {
                    dismiss()
                }
                show()
                if (isFirstNode) {
                    setSwitchCountry(firstNode.country, (baseNode as FirstNode).country)
                    // Confirming goes straight to the switch and skips the high-ping check that
                    // would otherwise follow.
                    binding.rightText.setOnClickListener {
                        this@ProxyListFragment.lifecycleScope.launch {
                            dealWithFirstNode(baseNode, currentIndex!!)
                        }
                        dismiss()
                    }
                } else {
                    setSwitchCountry(firstNode.country, (baseNode as SecondNode).baseServer.country)
                    binding.rightText.setOnClickListener {
                        this@ProxyListFragment.lifecycleScope.launch {
                            dealWithSecondNode(baseNode)
                        }
                        dismiss()
                    }
                }
            }
            return true
        } else {
            return false
        }
    }


    private fun checkServerStatus(
        ping: Float,
        baseNode: BaseNode,
        currentIndex: Int?,
        isFirstNode: Boolean
    ): Boolean {
        // The range includes both ends. A ping of 650.0 opens the tip, while 499.9 or 1200.0
        // returns false and the switch goes ahead without a prompt.
        if (ping in 500.0..1000.0) {
            with(cancelDialog) {
                if (isShowing) {
                    dismiss()
                }
                show()
                showHighPingTip()
                // The confirm button switches despite the high ping. A group needs a non-null
                // currentIndex here.
                binding.rightText.setOnClickListener {
                    this@ProxyListFragment.lifecycleScope.launch {
                        if (isFirstNode) {
                            dealWithFirstNode(baseNode as FirstNode, currentIndex!!)
                        } else {
                            dealWithSecondNode(baseNode as SecondNode)
                        }
                    }
                    dismiss()
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * The header click needs servers to be loaded and then switches to the fast group's fast
     * child. It checks for a live connection but never checks ping.
     */
    private fun dealHeaderViewClick() {
        if (D101ProxyManager.loadDoneLiveData.value == false) {
            SnackbarUtils.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Update Servers", null)
                .show()

            return
        }

        with(D101ProxyManager) {
            val currentFastIndex = if (mFlag == 0) {
                freeFastIndex
            } else {
                proFastIndex
            }
            val list = if (mFlag == 0) {
                freeProxyNodeList
            } else {
                proProxyNodeList
            }

            // Takes the first SecondNode flagged isFast in the fast group; non-SecondNode children
            // are skipped.
            val fastNode = (list[currentFastIndex] as FirstNode).second.firstOrNull {
                if (it !is SecondNode)
                    return@firstOrNull false
                else
                    it.isFast
            } as SecondNode?
            if (fastNode == null) {
                return
            }
            if (checkNodeIsConnect(fastNode, null, false)) return

            lifecycleScope.launch {
                dealWithSecondNode(fastNode)
            }

        }
    }


    /**
     * Runs on the main dispatcher because it touches LiveData, the adapter and the activity.
     */
    private suspend fun dealWithFirstNode(firstNode: FirstNode, currentIndex: Int) {
        withContext(Dispatchers.Main.immediate) {
            AdLog.d("dealWithFirstNode -> currentIndex: $currentIndex, lastIndex: ${ProxyVModel.normalIndex}")
            val lastIndex = if (mFlag == 0) {
                ProxyVModel.normalIndex
            } else {
                ProxyVModel.proIndex
            }
            // Clicking the group that is already selected only re-posts the event and the server,
            // then leaves. There is no view-model switch and no row refresh.
            if (currentIndex == lastIndex && firstNode.isSelect) {
                EventBus.getDefault().post(NodeSwitchEvent())
                HomeVModel.serverLiveData.value =
                    (firstNode.childNode[0] as SecondNode).baseServer
            } else {
                EventBus.getDefault().post(NodeSwitchEvent())
                HomeVModel.serverLiveData.value =
                    (firstNode.childNode[0] as SecondNode).baseServer

                // Waiting on the job makes the view model's switch finish before adapter positions
                // are read; its result is not used here.
                val fJob = async {
                    viewModel.switchFirstNodeFromList(
                        firstNode, currentIndex, mFlag != 0
                    )
                }
                fJob.join()
                fJob.await()
                // An adapter position, so it counts the header row as well.
                val startPos = nodeAdapter.getItemPosition(firstNode)
                // Read again after the switch. It still holds the previous group, because the new
                // index is stored only after the refresh.
                val lastIndex = if (mFlag == 0) {
                    ProxyVModel.normalIndex
                } else {
                    ProxyVModel.proIndex
                }
                if (lastIndex != -1) {
                    val list = if (mFlag == 0) {
                        D101ProxyManager.freeProxyNodeList
                    } else {
                        D101ProxyManager.proProxyNodeList
                    }
                    val lastNode = list[lastIndex]
                    val lastPos = nodeAdapter.getItemPosition(lastNode)
                    // The refresh starts at whichever group comes first in the adapter.
                    val startIndex = if (startPos > lastPos) {
                        lastPos
                    } else {
                        startPos
                    }

                    // The count runs from the earlier group to the end of the later group's
                    // children, plus 2. For example, startPos 3, lastPos 8 and a last group with 2
                    // children give a start of 3 and a count of 8 + 2 - 3 + 2 = 9.
                    val itemCount = if (startPos > lastPos) {
                        startPos + firstNode.second.size - lastPos + 2
                    } else {
                        lastPos + (lastNode as FirstNode).second.size - startPos + 2
                    }

                    nodeAdapter.notifyItemRangeChanged(
                        startIndex,
                        itemCount,
                        ProxyNodeAdapter.refreshPayload
                    )
                } else {
                    // No previous group: the count passed is the children count plus startPos plus
                    // 2. For example, startPos 5 with 3 children gives a count of 10, starting at
                    // 5.
                    nodeAdapter.notifyItemRangeChanged(
                        startPos,
                        firstNode.second.size + startPos + 2,
                        ProxyNodeAdapter.refreshPayload
                    )
                }

                // Stored last, so the next click compares against this group.
                if (mFlag == 0) {
                    ProxyVModel.normalIndex = currentIndex
                } else {
                    ProxyVModel.proIndex = currentIndex
                }

            }
            // Every handled selection returns to the previous screen; nothing happens when the
            // fragment is detached.
            activity?.onBackPressed()
        }
    }

    /**
     * The view model returns the child's parent group, and row positions are taken from that
     * group.
     */
    private suspend fun dealWithSecondNode(secondNode: SecondNode) {
        withContext(Dispatchers.Main.immediate) {
            // The event and the new server are published before the switch runs, the same as in
            // dealWithFirstNode.
            EventBus.getDefault().post(NodeSwitchEvent())
            HomeVModel.serverLiveData.value = secondNode.baseServer

            val fJob = async {
                viewModel.switchSecondNodeFromList(
                    secondNode, mFlag != 0
                )
            }
            fJob.join()
            val firstNode = fJob.await()
            val startPos = nodeAdapter.getItemPosition(firstNode)
            val lastIndex = if (mFlag == 0) {
                ProxyVModel.normalIndex
            } else {
                ProxyVModel.proIndex
            }
            if (lastIndex != -1) {
                val list = if (mFlag == 0) {
                    D101ProxyManager.freeProxyNodeList
                } else {
                    D101ProxyManager.proProxyNodeList
                }
                val lastNode = list[lastIndex]
                val lastPos = nodeAdapter.getItemPosition(lastNode)
                // A server in the group that is already selected: only that group's rows are
                // refreshed.
                if (startPos == lastPos)
                    nodeAdapter.notifyItemRangeChanged(
                        startPos,
                        firstNode.second.size + startPos + 2,
                        ProxyNodeAdapter.refreshPayload
                    )
                else {
                    val startIndex = if (startPos > lastPos) {
                        lastPos
                    } else {
                        startPos
                    }

                    // Same span rule as for groups. For example, startPos 10, lastPos 4 and a
                    // clicked group with 3 children give a start of 4 and a count of 10 + 3 - 4 +
                    // 2 = 11.
                    val itemCount = if (startPos > lastPos) {
                        startPos + firstNode.second.size - lastPos + 2
                    } else {
                        lastPos + (lastNode as FirstNode).second.size - startPos + 2
                    }

                    nodeAdapter.notifyItemRangeChanged(
                        startIndex,
                        itemCount,
                        ProxyNodeAdapter.refreshPayload
                    )

                }
            } else {
                nodeAdapter.notifyItemRangeChanged(
                    startPos,
                    firstNode.second.size + startPos + 2,
                    ProxyNodeAdapter.refreshPayload
                )
            }

            // The child's parentPos becomes the selected group index for this tab.
            if (mFlag == 0) {
                ProxyVModel.normalIndex = secondNode.parentPos
            } else {
                ProxyVModel.proIndex = secondNode.parentPos
            }
            activity?.onBackPressed()

        }
    }


    companion object {

        /**
         * The flag is read later and lazily through mFlag under the same key; the view model
         * itself comes from the host activity.
         */
        fun newInstance(flag: Int, viewModel: ProxyVModel): ProxyListFragment {
            val fragment = ProxyListFragment()
            val bundle = Bundle()
            bundle.putInt("FLAG_POSITION", flag)
            fragment.arguments = bundle
            return fragment
        }

    }


}
