/*
 * Receives traffic figures from the proxy core once a second while connected.
 */
package com.core.uniteproxy.listener

/** Speeds in bytes per second; the other two are the bytes moved since the last call. */
interface ByteCountListener {
    fun onByteCountChange(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long)
}
