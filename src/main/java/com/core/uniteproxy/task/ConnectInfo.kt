package com.core.uniteproxy.task

/** The outcome of one connect attempt; latency in ms (the timeout when unreachable). */
data class ConnectInfo(
    val provider: ProxyProvider,
    val host: String,
    val port: String,
    val isTcp: Boolean,
    val latency: Int,
    val isReachable: Boolean
)
