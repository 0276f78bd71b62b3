// A stand-in for the recycler-adapter library's BaseViewHolder (com.chad.library, not served here),
// written from this app's calls.
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <T : View> getView(id: Int): T =
        itemView.findViewById<T>(id) ?: throw IllegalStateException("No view found with id $id")

    fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }
}
