/*
 * Shows a list of entries, each with an icon, a name and a selected state, under a header with a
 * select-all checkbox. initData asks the view model to load the list and observes filterList,
 * which builds the RecyclerView and hides the loading view, and selectAllState, which mirrors the
 * header checkbox and stores it under "SELECT_ALL_PROXY". Tapping a row toggles it in the view
 * model on the IO dispatcher, then refreshes only that row's checkbox through a payload. Header
 * taps go through an actor that handles them one at a time. onPause hands the adapter's current
 * list to saveProxyApps.
 */
package com.free.speedfiy.ui.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.ui.vm.FilterVModel
import com.speedfiypro.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog
import app.viewbinding.ProxyFilterBinding
import app.viewbinding.ProxyFilterItemBinding

class ProxyFilterActivity : BaseBindingActivity<ProxyFilterBinding>() {

    private val viewModel: FilterVModel by viewModels()
    private var adapter: FilterAdapter? = null
    /**
     * Set by showLoading and cleared by hideLoading; row taps are ignored while it is true, so a
     * row cannot be toggled while select-all is rewriting every item.
     */
    private var isLoading = false

    override fun initData() {
        // 初始化加载应用数据

        viewModel.loadAllApps()

        // Each emission builds a new FilterAdapter and replaces the previous one.
        viewModel.filterList.observe(this) {
            setupRecycler(it)
            hideLoading()
        }

        // The header checkbox is updated only once the recycler holds a FilterAdapter, which
        // happens after the first filterList emission; the preference is written either way.
        viewModel.selectAllState.observe(this) { selectAll ->
            binding.appInfoRecycler.adapter.let {
                if (it is FilterAdapter) {
                    val headerView = it.headerLayout
                    val checkImg =
                        headerView?.findViewById<AppCompatImageView>(R.id.allCheckImg)
                    checkImg?.isSelected = selectAll
                }
            }
            //更新并且保存
            sp.edit().putBoolean("SELECT_ALL_PROXY", selectAll).apply()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.filterList.removeObservers(this)
        viewModel.selectAllState.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()

        // adapter stays null until the first filterList emission, so pausing before the data
        // arrives saves nothing.
        adapter?.let {
            val list = it.data
            viewModel.saveProxyApps(list)
        }

        // 保存更改
    }

    override fun initView(binding: ProxyFilterBinding) {

        binding.toolbar.title = getString(R.string.select_proxy_apps)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }


    private fun setupRecycler(list: List<FilterBean>) {

        with(binding.appInfoRecycler) {
            layoutManager = LinearLayoutManager(this@ProxyFilterActivity)
            addItemDecoration(ItemSpacingDecoration())
            adapter = FilterAdapter(list).also { adapter ->
                this@ProxyFilterActivity.adapter = adapter
                if (!adapter.hasHeaderLayout()) {
                    val headerView = LayoutInflater.from(this@ProxyFilterActivity)
                        .inflate(R.layout.layout_proxy_filter_header_view, null, false)
                    adapter.addHeaderView(headerView)
                }
                // position is used as an index into adapter.data, while the header takes adapter
                // position 0.
                adapter.setOnItemClickListener { clickedAdapter, _, position ->
                    if (isLoading) return@setOnItemClickListener
                    lifecycleScope.launch {
                        // toggleItem runs on the IO dispatcher and is awaited, so the row is
                        // refreshed only after the item's state has changed.
                        async(Dispatchers.IO){
                            viewModel.toggleItem(position, adapter.data)
                        }.await()
                        withContext(Dispatchers.Main.immediate){
                            // Shifted by one for the header: tapping data index 2 refreshes
                            // adapter position 3.
                            clickedAdapter.notifyItemRangeChanged(
                                position + 1, 1,
                                PAYLOAD_UPDATE_CHECKBOX
                            )
                        }
                    }
                }

                val headerView = adapter.headerLayout
                val checkImg =
                    headerView?.findViewById<AppCompatImageView>(R.id.allCheckImg).apply {
                        // The stored select-all state decides the header's initial look and
                        // defaults to true when nothing has been saved yet.
                        val selectBoolean = sp.getBoolean(
                            "SELECT_ALL_PROXY",
                            true
                        )
                        this?.isSelected = selectBoolean
                    }
                checkImg?.let { imageView ->
                    // Clicks are handled one at a time; the next one is taken only a second after the previous finished
                    val clickActor =
                        lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
                            for (clicked in channel) {
                                clicked.apply {
                                    isEnabled = false
                                    showLoading()
                                    // The new state is the inverse of the header's current state,
                                    // so each accepted click flips every row.
                                    val selected = !isSelected
                                    viewModel.setAllSelected(
                                        selected,
                                        adapter.data
                                    )
                                    // Covers the header and every row with the checkbox-only
                                    // payload, so rows redraw their checkbox without a full
                                    // rebind.
                                    adapter.notifyItemRangeChanged(
                                        0, adapter.itemCount,
                                        PAYLOAD_UPDATE_CHECKBOX
                                    )
                                    setSelected(selected)
                                    //更新并且保存
                                    sp.edit().putBoolean("SELECT_ALL_PROXY", selected).apply()
                                    hideLoading()
                                    isEnabled = true
                                }
                                // This one-second pause after each click is the window in which
                                // further header taps are discarded.
                                delay(1000L)
                            }
                        }
                    imageView.setOnClickListener {
                        if (it is AppCompatImageView) {
                            clickActor.trySend(it)
                        }
                    }
                }


            }
        }
    }

    private inner class FilterAdapter(list: List<FilterBean>) :
        BaseBindingAdapter<ProxyFilterItemBinding, FilterBean>(list) {

        /**
         * Falls back to the launcher icon and the "unknown" string when the item has no icon or
         * name.
         */
        override fun convert(holder: BaseBindingHolder<ProxyFilterItemBinding>, item: FilterBean) {
            holder.binding.apply {
                item.appIcon?.let { appIcon.setImageDrawable(it) }
                    ?: appIcon.setImageResource(R.mipmap.ic_launcher_2)
                appName.text = item.appName ?: this@ProxyFilterActivity.getString(R.string.unknown)
                checkImg.isSelected = item.isSelected
            }
        }

        override fun convertPayloads(
            holder: BaseBindingAdapter.BaseBindingHolder<ProxyFilterItemBinding>,
            item: FilterBean,
            payloads: List<Any>
        ) {
            // An empty payload list means a full bind. Otherwise only the checkbox payload is
            // acted on, and any other payload is ignored.
            if (payloads.isEmpty())
                convert(holder, item)
            else
                payloads.forEach {
                    if (it is String && it == PAYLOAD_UPDATE_CHECKBOX) {
                        AdLog.d("update checkBox- ${item.isSelected}")
                        holder.binding.checkImg.isSelected = item.isSelected
                    }
                }

        }
    }

    private fun hideLoading() {
        binding.loadingView.visibility = View.GONE
        binding.loadingView.cancelAnimation()
        isLoading = false
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.playAnimation()
        isLoading = true
    }

    private inner class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 5dp converted to pixels: at a density of 2.0 this gives a 10px gap below every item,
            // the header included.
            val spacing =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    view.resources.displayMetrics
                ).toInt()
            outRect.set(0, 0, 0, spacing)
        }
    }

    companion object {
        /**
         * Marker passed as the notify payload and matched in convertPayloads to update only the
         * checkbox.
         */
        private const val PAYLOAD_UPDATE_CHECKBOX = "PAYLOAD_UPDATE_CHECKBOX"
    }
}
