/*
 * Only cancelImg is wired here, to dismiss; confirming and stopping the proxy is done by a
 * listener such as AskDisconnectClickListener.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import app.viewbinding.AskDisconnectDialogBinding
import com.free.d101base.base.BaseBindingDialog

/**
 * Asks before a connected proxy is stopped.
 */
class AskDisconnectDialog(context: Context) : BaseBindingDialog<AskDisconnectDialogBinding>(context) {
    override fun initView() {
        binding.cancelImg.setOnClickListener { dismiss() }
    }
}
