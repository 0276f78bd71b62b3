/*
 * Gives dialogs a binding inflated by reflection from their type argument. The binding is set as
 * content in onCreate before the subclass's initView runs. The window is transparent so the
 * layout's own background shows.
 */
package com.free.d101base.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose content is the binding named by the subclass's type argument.
 */
abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : AppCompatDialog(context) {

    // Inflated against a parent so that the layout's root keeps its own width in the dialog.
    val binding: VB by lazy { BindingInflater.inflate(this, layoutInflater, FrameLayout(context)) }

    /**
     * Returns the same lazy instance. Calling it before the dialog is created inflates early, and
     * onCreate then reuses that binding.
     */
    fun getViewBinding(): VB = binding

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }
}
