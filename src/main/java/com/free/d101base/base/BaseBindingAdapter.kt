package com.free.d101base.base

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

import inflation.BindingInflater

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import s5.b_2

abstract class BaseBindingAdapter<VB : ViewBinding, T>(data: List<T>) :
    b_2<T, BaseBindingAdapter.BaseBindingHolder<VB>>(-1, data) {

    /**
     * A null or mistyped inflation result fails here through the cast and !!.
     */
    override fun J(parent: ViewGroup, viewType: Int): BaseBindingHolder<VB> {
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
         * Set in J right after the holder is constructed; reading it earlier throws.
         */
        lateinit var binding: VB
    }
}
