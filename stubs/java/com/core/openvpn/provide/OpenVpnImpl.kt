// A stand-in for the OpenVPN engine (com.core.openvpn): the provider tries targets as
// StandInEngine does.
package com.core.openvpn.provide

import com.core.uniteproxy.task.ProxyProvider

object OpenVpnImpl {
    val provider: ProxyProvider = StandInEngine("OpenVPN")
}
