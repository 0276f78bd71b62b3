/*
 * Dismisses the failure dialog and clicks the connect toggle again.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.ui.dialog.ConnectFailDialog

/**
 * Retries: the dialog closes and the connect control is clicked again.
 */
class ConnectFailClickListener(
    private val dialog: ConnectFailDialog, private val activity: HomeActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // performClick runs the toggle's click handling as a tap would, so a retry takes the same
        // path as a fresh connect.
        activity.binding.slideToggleView.performClick()
    }
}
