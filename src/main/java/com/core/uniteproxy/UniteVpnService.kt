/*
 * Holds the VPN interface and the foreground notification for the proxy core. onStartCommand goes
 * foreground first, then builds the interface once, routing apps according to the two saved lists.
 * onRevoke hands off to the manager's disconnect, which stops this service, and onDestroy closes
 * the interface.
 */
package com.core.uniteproxy

import android.content.Intent
import android.os.ParcelFileDescriptor
import com.core.uniteproxy.utils.ProxyLogger

/**
 * The VPN service: holds the tun interface and the foreground notification while the proxy core
 * is connected. Started by UniteProxyManager once a target answers, stopped on disconnect.
 */
class UniteVpnService : android.net.VpnService() {

    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = UniteProxyManager.instance
        // startForeground comes before anything that can fail, because a service started with
        // startForegroundService must call it promptly.
        startForeground(
            UniteProxyManager.NOTIFICATION_ID,
            manager.components.notificationFactory.buildDefaultNotification(this, 100)
        )
        // A repeat start only refreshes the foreground notification; the existing interface is
        // kept.
        if (tun == null) {
            tun = try {
                val builder = Builder().setSession(manager.target?.alias ?: "UniteProxy")
                    .addAddress("10.8.0.2", 32).addRoute("0.0.0.0", 0).addDnsServer("8.8.8.8")
                // When the user picked apps, the filter list and this app's own package are
                // removed from them first. For example, picked {a, b} with filter {b} lets only a
                // through.
                val proxyApps = UniteProxyManager.getAppFilter().getProxyApps(this)
                val filterApps = UniteProxyManager.proxyConfig.getFilterApps(this)
                // Allowed and disallowed apps can't be mixed: a picked list wins over the filter.
                if (proxyApps.isNotEmpty()) {
                    (proxyApps - filterApps - packageName).forEach { runCatching { builder.addAllowedApplication(it) } }
                } else {
                    // Example: with no picked apps and a filter list of two packages, those two
                    // bypass the VPN and every other app goes through it.
                    filterApps.forEach { runCatching { builder.addDisallowedApplication(it) } }
                }
                manager.components.getContentIntent(this)?.let { builder.setConfigureIntent(it) }
                builder.establish()
            } catch (e: Exception) {
                ProxyLogger.log("UniteVpnService >>> establish failed: ${e.message}")
                null
            }
        }
        return START_NOT_STICKY
    }

    /** The user took the VPN permission back in the system settings. */
    override fun onRevoke() {
        UniteProxyManager.instance.disconnect(this)
    }

    override fun onDestroy() {
        tun?.runCatching { close() }
        tun = null
        stopForeground(true)
        super.onDestroy()
    }
}
