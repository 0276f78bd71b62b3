/*
 * Holds the process-wide proxy status in a volatile int, so a write on one thread is seen by reads
 * on others. The helper methods compare it against fixed codes.
 */
package com.core.uniteproxy.status

/**
 * The current proxy status: 99 not connected, 100 connected, 101 connecting, 102 disconnecting,
 * 103 failed. Written by UniteProxyHelper.updateStatus.
 */
object ProxyStatusHolder {
    @Volatile
    var status: Int = 99

    fun isConnected() = status == 100

    fun isNotConnected() = status == 99

    fun isDisconnecting() = status == 102

    /** Idle: no connection and none under way, so a new one may start (after a failure too). */
    fun isIdle() = status == 99 || status == 103
}
