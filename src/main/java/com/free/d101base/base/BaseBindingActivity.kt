/*
 * A base activity that inflates a view binding for itself in onCreate and makes the binding's root
 * the content view. It then calls the BindingView hooks initData and initView, in that order, once
 * the binding is available.
 */
package com.free.d101base.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding



@Keep
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity(), BindingView<VB> {
    private var _binding: VB? = null

    /**
     * Throws if it is read before onCreate has assigned the binding.
     */
    val binding: VB get() = _binding!!

    open fun onBeforeCreate() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the binding exists.
        onBeforeCreate()
        super.onCreate(savedInstanceState)
        _binding = BindingInflater.inflate(this, layoutInflater)
        _binding?.run {
            setContentView(root)
            initData()
            initView(this)
        }
    }

    open fun checkNetStatus() :Boolean{
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network at all.
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.isAvailable ?: false
    }

}
