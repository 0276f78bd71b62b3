/*
 * Receives each new proxy status code, with the codes as listed in ProxyStatusHolder.
 */
package com.core.uniteproxy.listener

interface StatusListener {
    fun onVpnStateChanged(state: Int)
}
