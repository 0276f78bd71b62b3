// A stand-in for the IKEv2 engine's credential store (com.core.ikev2): keeps what it is given.
package com.core.ikev2.provide

object Ikev2CertHelper {
    @Volatile private var userName: String? = null
    @Volatile private var password: String? = null
    @Volatile private var remoteId: String? = null
    @Volatile private var cert: String? = null
    @Volatile private var key: String? = null
    @Volatile private var tlsAuth: String? = null
    @Volatile private var ca: String? = null

    fun setUserName(value: String?) { userName = value }
    fun setPassword(value: String?) { password = value }
    fun setRemoteId(value: String?) { remoteId = value }
    fun setCert(value: String?) { cert = value }
    fun setKey(value: String?) { key = value }
    fun setTlsAuth(value: String?) { tlsAuth = value }
    fun importCa(value: String?) { ca = value }
}
