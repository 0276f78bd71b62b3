/*
 * A two-level list: country rows (FirstNode) and server rows (SecondNode) are told apart by
 * getItemType and bound by two providers that setup() registers, so setup() must run before data
 * is shown. A tap on a country row expands or collapses it with refreshPayload, and only its arrow
 * and select mark are rebound. Its select mark reports the country to the first listener; a tap on
 * a server row reports the server to the second. Select and expand state are read from the node
 * objects, so callers change those fields and notify with refreshPayload to update rows cheaply.
 */
package com.free.speedfiy.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.utils.ColorHelper
import com.free.speedfiy.utils.ImageAssetLoader
import com.speedfiypro.app.R
import java.util.Locale

/**
 * The server tree: a country row (FirstNode) opens or closes its servers, its select mark picks the
 * whole group; a server row (SecondNode) picks that server.
 */
class ProxyNodeAdapter : BaseNodeAdapter() {

    /**
     * Called from a country row's select mark, not from a tap on the row itself.
     */
    interface FirstNodeConnectListener {
        fun onChildClick(firstNode: FirstNode)
    }

    interface SecondNodeConnectListener {
        fun onClick(secondNode: SecondNode)
    }

    /**
     * Both listeners are optional; a click with none set does nothing.
     */
    private var firstNodeConnectListener: FirstNodeConnectListener? = null
    private var secondNodeConnectListener: SecondNodeConnectListener? = null

    fun setFirstNodeConnectListener(listener: FirstNodeConnectListener) {
        firstNodeConnectListener = listener
    }

    fun setSecondNodeConnectListener(listener: SecondNodeConnectListener) {
        secondNodeConnectListener = listener
    }

    /**
     * Each provider is matched by its itemViewType to the value getItemType returns.
     */
    fun setup() {
        addNodeProvider(FirstNodeProvider())
        addNodeProvider(SecondNodeProvider())
    }

    /**
     * Any node that is not a FirstNode is bound as a server row.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        if (data[position] is FirstNode) TYPE_FIRST else TYPE_SECOND

    private inner class FirstNodeProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_FIRST
        override val layoutId = R.layout.item_first_node

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as FirstNode
            helper.getView<AppCompatImageView>(R.id.nodeFlag)
                .setImageBitmap(ImageAssetLoader.loadBitmap(context.assets, node.country))
            // displayCountry gives the name in the device's locale; an unknown code gives an empty
            // name, so the raw code is shown instead.
            helper.setText(R.id.nodeCountry, Locale("", node.country).displayCountry.ifEmpty { node.country })
            // The count is the number of servers held in node.second.
            helper.setText(R.id.nodeCount, context.getString(R.string.screen_servers, node.second.size))
            bindState(helper, node)
            // Set on each full bind, so a recycled view always reports the node it now shows.
            helper.getView<View>(R.id.nodeSelect).setOnClickListener {
                firstNodeConnectListener?.onChildClick(node)
            }
        }

        /**
         * A payload bind touches only the select and arrow views, which keeps the flag and text
         * from being reloaded.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            bindState(helper, item as FirstNode)
        }

        private fun bindState(helper: BaseViewHolder, node: FirstNode) {
            helper.getView<View>(R.id.nodeSelect).isSelected = node.isSelect
            // isActivated on the arrow follows the expanded state, for a drawable that changes
            // with it.
            helper.getView<View>(R.id.nodeArrow).isActivated = node.isExpanded
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // refreshPayload makes the row rebind through the payload convert, not the full one.
            expandOrCollapse(position, refreshPayload)
        }
    }

    private inner class SecondNodeProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_SECOND
        override val layoutId = R.layout.item_second_node

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val server = (item as SecondNode).baseServer
            helper.setText(R.id.serverName, server.alisa_name)
            helper.getView<TextView>(R.id.serverLoad).apply {
                // Load and ping are cut by toInt, e.g. 72.9 shows "72%"; the colours come from
                // ColorHelper's thresholds.
                text = "${server.load.toInt()}%"
                setTextColor(ColorHelper.loadColor(context, server.load))
            }
            helper.getView<TextView>(R.id.serverPing).apply {
                text = "${server.ping.toInt()}ms"
                setTextColor(ColorHelper.pingColor(context, server.ping))
            }
            helper.getView<View>(R.id.serverSelect).isSelected = item.isSelect
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            // Only the selection can change between full binds, so that is all a payload bind
            // updates.
            helper.getView<View>(R.id.serverSelect).isSelected = (item as SecondNode).isSelect
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            secondNodeConnectListener?.onClick(data as SecondNode)
        }
    }

    companion object {
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
        /**
         * The payload passed on expand and collapse; callers use the same value to ask for a
         * state-only rebind.
         */
        const val refreshPayload = "refreshPayload"
    }
}
