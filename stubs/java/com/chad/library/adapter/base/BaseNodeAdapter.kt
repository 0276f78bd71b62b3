// A stand-in for the recycler-adapter library's BaseNodeAdapter (com.chad.library, not served):
// shows a node tree flattened, children of collapsed BaseExpandNodes left out, one provider per type.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter : BaseQuickAdapter<BaseNode, BaseViewHolder>(0) {

    private val providers = SparseArray<BaseNodeProvider>()
    private var roots: List<BaseNode> = emptyList()

    abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.adapter = this
        providers.put(provider.itemViewType, provider)
    }

    override fun setList(list: Collection<BaseNode>?) {
        roots = list?.toList() ?: emptyList()
        super.setList(flatData(roots))
    }

    /** Opens or closes the node at data position; returns the change in row count. */
    fun expandOrCollapse(position: Int, parentPayload: Any? = null): Int {
        val node = data.getOrNull(position) as? BaseExpandNode ?: return 0
        node.isExpanded = !node.isExpanded
        val before = data.size
        // Rebuilds the whole flattened list and redraws every row, where the library inserts or
        // removes only the node's child rows.
        data.clear()
        data.addAll(flatData(roots))
        notifyDataSetChanged()
        return data.size - before
    }

    private fun flatData(list: Collection<BaseNode>): List<BaseNode> {
        val out = ArrayList<BaseNode>()
        for (node in list) {
            out.add(node)
            val children = node.childNode
            if (!children.isNullOrEmpty() && (node !is BaseExpandNode || node.isExpanded)) {
                out.addAll(flatData(children))
            }
        }
        return out
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(providers[viewType].layoutId, parent, false))

    override fun bindViewClickListener(holder: BaseViewHolder, viewType: Int) {
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition - headerLayoutCount
            if (position >= 0 && position < data.size) {
                providers[viewType].onClick(holder, v, data[position], position)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers[holder.itemViewType].convert(holder, item)
    }

    override fun convertPayloads(holder: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        providers[holder.itemViewType].convert(holder, item, payloads)
    }
}
