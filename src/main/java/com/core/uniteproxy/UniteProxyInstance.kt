/*
 * Lets a screen start and stop the proxy core while handling the system VPN consent step. start
 * asks VpnService whether consent is needed and, if not, connects at once. Otherwise it keeps the
 * tasks and launches the consent screen, and the registered callback either connects with the kept
 * tasks or reports a refusal.
 */
package com.core.uniteproxy

import android.app.Activity
import android.net.VpnService
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.core.uniteproxy.task.ConnectTask

/** The screen's handle on the proxy core: asks for the VPN permission, then connects. */
class UniteProxyInstance(private val activity: ComponentActivity) {

    private var pending: List<ConnectTask> = emptyList()

    private val launcher = activity.activityResultRegistry.register(
        "unite_proxy_prepare", ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) UniteProxyManager.instance.connect(activity, pending)
        else UniteProxyManager.instance.refuse()
    }

    fun start(tasks: List<ConnectTask>) {
        val intent = VpnService.prepare(activity)
        if (intent == null) {
            UniteProxyManager.instance.connect(activity, tasks)
        } else {
            pending = tasks
            activity.runOnUiThread { launcher.launch(intent) }
        }
    }

    fun stop() {
        UniteProxyManager.instance.disconnect(activity)
    }
}
