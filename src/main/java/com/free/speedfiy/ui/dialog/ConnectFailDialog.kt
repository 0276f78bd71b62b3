/*
 * Only the close control is wired here; the retry is done by ConnectFailClickListener.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import app.viewbinding.ConnectFailDialogBinding
import com.free.d101base.base.BaseBindingDialog

/**
 * Shown when a connection attempt failed; offers a retry.
 */
class ConnectFailDialog(context: Context) : BaseBindingDialog<ConnectFailDialogBinding>(context) {
    override fun initView() {
        binding.close.setOnClickListener { dismiss() }
    }
}
