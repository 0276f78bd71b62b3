package com.free.speedfiy.ui.dialog

import android.content.Context
import android.view.View
import app.viewbinding.ConnectFailDialogBinding
import com.free.d101base.base.BaseBindingDialog
import com.free.speedfiy.ui.activity.HomeActivity

/**
 * Shown when a connection attempt failed; offers a retry.
 */
class ConnectFailDialog(context: Context) : BaseBindingDialog<ConnectFailDialogBinding>(context) {
    override fun initView() {
        binding.close.setOnClickListener { dismiss() }
    }
}

/**
 * Retries: the dialog closes and the connect control is clicked again.
 */
class ConnectFailClickListener(
    private val dialog: ConnectFailDialog, private val activity: HomeActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.binding.slideToggleView.performClick()
    }
}
