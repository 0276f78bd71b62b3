// A stand-in for the recycler-adapter library's BaseQuickAdapter (com.chad.library, not served
// here): a RecyclerView adapter over `data` with an optional header, item clicks and payload binds.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The caller's own list when it is mutable, so items added to it later are shown. */
    @Suppress("UNCHECKED_CAST")
    var data: MutableList<T> = (data as? MutableList<T>) ?: data?.toMutableList() ?: arrayListOf()

    private var recyclerView: RecyclerView? = null
    val context: Context get() = recyclerView!!.context

    var headerLayout: LinearLayout? = null
        private set
    private var onItemClickListener: OnItemClickListener? = null

    val headerLayoutCount: Int get() = if (hasHeaderLayout()) 1 else 0

    fun hasHeaderLayout(): Boolean = (headerLayout?.childCount ?: 0) > 0

    /** This stand-in has no empty view. */
    fun hasEmptyView(): Boolean = false

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun addHeaderView(view: View): Int {
        val layout = headerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            headerLayout = this
        }
        layout.addView(view)
        if (layout.childCount == 1) notifyItemInserted(0)
        return layout.childCount - 1
    }

    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        notifyDataSetChanged()
    }

    /** Index of item in data (header not counted), -1 when absent. */
    fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    protected abstract fun convert(holder: VH, item: T)

    protected open fun convertPayloads(holder: VH, item: T, payloads: List<Any>) {}

    protected open fun getDefItemViewType(position: Int): Int = 0

    @Suppress("UNCHECKED_CAST")
    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    /** Row clicks go to the item click listener with the data position. */
    protected open fun bindViewClickListener(holder: VH, viewType: Int) {
        // Every row gets a click handler, and the listener is read at click time; the library
        // attaches the handler only when a listener is already set.
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition - headerLayoutCount
            if (position >= 0 && position < data.size) onItemClickListener?.onItemClick(this, v, position)
        }
    }

    override fun getItemCount(): Int = headerLayoutCount + data.size

    override fun getItemViewType(position: Int): Int =
        if (hasHeaderLayout() && position == 0) HEADER_VIEW else getDefItemViewType(position - headerLayoutCount)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW) {
            val layout = headerLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout)
            return BaseViewHolder(layout) as VH
        }
        return onCreateDefViewHolder(parent, viewType).also { bindViewClickListener(it, viewType) }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == HEADER_VIEW) return
        convert(holder, data[position - headerLayoutCount])
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)
        if (holder.itemViewType == HEADER_VIEW) return
        convertPayloads(holder, data[position - headerLayoutCount], payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
    }
}
