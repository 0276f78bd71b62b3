package com.core.uniteproxy.task

/** One place to try: host and port, over UDP or TCP, given up after timeout seconds. */
data class ConnectTarget(
    val alias: String?,
    val host: String,
    val port: String,
    val isUdp: Boolean,
    val timeout: Int
)
