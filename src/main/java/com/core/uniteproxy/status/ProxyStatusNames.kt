/*
 * Maps a status code to a readable name and keeps unknown codes visible with their number; for
 * example, 104 becomes UNKNOWN(104).
 */
package com.core.uniteproxy.status

object ProxyStatusNames {
    fun nameOf(status: Int): String = when (status) {
        99 -> "NOT_CONNECTED"
        100 -> "CONNECTED"
        101 -> "CONNECTING"
        102 -> "DISCONNECTING"
        103 -> "FAILED"
        else -> "UNKNOWN($status)"
    }
}
