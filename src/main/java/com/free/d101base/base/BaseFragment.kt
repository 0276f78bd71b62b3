/*
 * Inflates the subclass's binding by reflection in onCreateView and runs initData, then initView,
 * once the view exists. It drops the binding when the view is destroyed.
 */
package com.free.d101base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is its ViewBinding type argument; initData runs before initView, as in
 * BaseBindingActivity.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), BindingView<VB> {
    private var _binding: VB? = null

    /** Throws if read before onCreateView or after onDestroyView. */
    val binding: VB get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attach is false because the fragment manager adds the returned root to the container
        // itself.
        return BindingInflater.inflate<VB>(this, inflater, container, false).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView(binding)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field lets the view tree be freed while the fragment itself stays alive,
        // for example on the back stack.
        _binding = null
    }
}
