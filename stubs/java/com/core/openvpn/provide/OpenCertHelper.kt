// A stand-in for the OpenVPN engine's certificate store (com.core.openvpn): keeps what it is given.
package com.core.openvpn.provide

object OpenCertHelper {
    @Volatile private var openProfile: String? = null
    @Volatile private var cert: String? = null

    fun setOpenProfile(profile: String?) {
        openProfile = profile
    }

    fun importCert(pem: String?) {
        cert = pem
    }
}
