package com.free.speedfiy.ui.dialog

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.viewbinding.AskDisconnectDialogBinding
import com.free.d101base.base.BaseBindingDialog
import com.free.speedfiy.ui.activity.HomeActivity
import kotlinx.coroutines.launch

/**
 * Asks before a connected proxy is stopped.
 */
class AskDisconnectDialog(context: Context) : BaseBindingDialog<AskDisconnectDialogBinding>(context) {
    override fun initView() {
        binding.cancelImg.setOnClickListener { dismiss() }
    }
}

/**
 * Confirms the disconnect: the dialog closes and the proxy stops.
 */
class AskDisconnectClickListener(
    private val dialog: AskDisconnectDialog, private val activity: HomeActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.lifecycleScope.launch {
            activity.viewModel.stopProxy(false)
        }
    }
}
