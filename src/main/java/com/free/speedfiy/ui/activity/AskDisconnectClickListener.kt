/*
 * Dismisses the dialog, then stops the proxy in a coroutine on the activity's lifecycle scope, so
 * the stop is cancelled if the activity is destroyed first.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.free.speedfiy.ui.dialog.AskDisconnectDialog
import kotlinx.coroutines.launch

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
