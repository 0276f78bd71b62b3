/*
 * Derives the connection fields afresh on every read from ProxyStatusHolder and UniteProxyManager,
 * so they turn blank as soon as the VPN is not connected.
 */
package com.free.d101ads

import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.status.ProxyStatusHolder
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * State the paid-event report reads: the VPS of the live VPN connection (blank when not
 * connected) and the analytics instance.
 */
object AdState {
    private val connectedTarget
        get() = if (ProxyStatusHolder.isConnected()) UniteProxyManager.instance.target else null

    val vpsIp: String get() = connectedTarget?.host ?: ""

    val vpsName: String get() = connectedTarget?.alias ?: ""

    @Volatile
    var firebaseAnalytics: FirebaseAnalytics? = null
}
