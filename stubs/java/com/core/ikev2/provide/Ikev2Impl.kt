// A stand-in for the IKEv2 engine (com.core.ikev2): the provider tries targets as the shared
// StandInEngine does.
package com.core.ikev2.provide

import com.core.openvpn.provide.StandInEngine
import com.core.uniteproxy.task.ProxyProvider

object Ikev2Impl {
    val provider: ProxyProvider = StandInEngine("IKEv2")
}
