/*
 * Gathers the proxy core's string resource ids in one place, so callers such as SpeedFormatter
 * name them without importing the generated resource class.
 */
package com.core.uniteproxy.utils

import com.speedfiypro.app.R

/** String resources of the proxy core (res/values/proxy.xml). */
object ProxyStringIds {
    val STATUS_UNKNOWN = R.string.proxy_status_unknown
    val STATUS_CONNECTED = R.string.proxy_status_connected
    val STATUS_CONNECTING = R.string.proxy_status_connecting
    val STATUS_DISCONNECTING = R.string.proxy_status_disconnecting
    val STATUS_FAILED = R.string.proxy_status_failed
    val CHANNEL_DESCRIPTION = R.string.proxy_channel_description
    val SPEED_LINE = R.string.proxy_speed_line
}
