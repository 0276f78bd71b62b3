/*
 * A recycler adapter base that builds its views from view bindings instead of a layout id. Each
 * view holder is created from a binding inflated into the parent and keeps that binding for later
 * use when items are bound.
 */
package com.free.d101base.base

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding


import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseBindingAdapter<VB : ViewBinding, T>(data: List<T>) :
    BaseQuickAdapter<T, BaseBindingAdapter.BaseBindingHolder<VB>>(-1, data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder<VB> {
        // The non-null assertion throws if no binding could be inflated for this adapter.
        return (BindingInflater.inflateInParent(
            this,
            parent
        ) as VB?)!!.run {
            val holder = BaseBindingHolder<VB>(root)
            holder.binding = this
            holder
        }
    }

    class BaseBindingHolder<VB : ViewBinding>(view: View) : BaseViewHolder(view) {
        /**
         * Set in onCreateDefViewHolder right after the holder is constructed; reading it earlier throws.
         */
        lateinit var binding: VB
    }
}
