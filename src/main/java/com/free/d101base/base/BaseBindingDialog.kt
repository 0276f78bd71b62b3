package com.free.d101base.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose content is the binding named by the subclass's type argument.
 */
abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : AppCompatDialog(context) {

    val binding: VB by lazy { BindingInflater.inflate(this, layoutInflater) }

    fun getViewBinding(): VB = binding

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }
}
