/*
 * Implemented by BaseFragment, which calls both methods from onViewCreated.
 */
package com.free.d101base.base

import androidx.viewbinding.ViewBinding

/**
 * A screen that owns a view binding: data is set up first, then the views.
 */
interface BindingView<VB : ViewBinding> {
    fun initData()

    fun initView(binding: VB)
}
