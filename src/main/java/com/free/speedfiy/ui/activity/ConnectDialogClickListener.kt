/*
 * Handles the confirm tap on the cancel dialog that ProxyActivity shows while connected. With
 * network available it posts a ProxyEvent on the default EventBus and then asks D101ProxyManager
 * to refresh servers; otherwise it shows a poor-network snackbar on the activity's root view. The
 * dialog is dismissed in both cases.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.manager.D101ProxyManager
import com.speedfiypro.app.R
import com.free.speedfiy.ui.dialog.AskCancelDialog
import com.free.speedfiy.event.ProxyEvent
import org.greenrobot.eventbus.EventBus
import com.free.speedfiy.utils.SnackbarUtils

class ConnectDialogClickListener(
    private val dialog: AskCancelDialog, private val activity: ProxyActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.checkNetStatus()) {
            EventBus.getDefault().post(ProxyEvent())
            D101ProxyManager.refreshServer()
        } else {
            SnackbarUtils.make(activity.binding.root).setText(activity.getString(R.string.network_poor))
                .setDuration(0).show()
        }
        dialog.dismiss()
    }

}
