/*
 * Offers two binding entry points, one taking a RecyclerView and one taking a BaseViewHolder; the
 * class holds no fields.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecyclerBinder {
    fun bindRecyclerView(view: RecyclerView) {
        throw NullPointerException()
    }

    fun bindViewHolder(holder: BaseViewHolder) {
        throw NullPointerException()
    }
}
