/*
 * Dismisses the activity's update dialog if it is already showing, then shows it again.
 */
package com.free.speedfiy.ui.activity

internal fun showUpdateDialog(activity: HomeActivity) {
    if (activity.updateDialog.isShowing) {
        activity.updateDialog.dismiss()
    }
    activity.updateDialog.show()
}
