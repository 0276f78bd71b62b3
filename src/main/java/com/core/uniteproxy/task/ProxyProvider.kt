/*
 * Defines what the proxy core needs from an engine: a blocking connect that reports its outcome, a
 * disconnect, and byte counters that are sampled each second while connected.
 */
package com.core.uniteproxy.task

/** A VPN protocol engine as the proxy core drives it. */
interface ProxyProvider {
    val name: String

    /** Tries the target (blocking) and stays connected on success; reports the outcome. */
    fun connect(target: ConnectTarget): ConnectInfo

    /** Closes the connection, if any. */
    fun disconnect()

    /** Bytes received and sent over the current connection. */
    fun rxBytes(): Long

    fun txBytes(): Long
}
