package com.core.uniteproxy.task

/** The targets one engine (provider) tries, in order. */
data class ConnectTask(
    val provider: ProxyProvider,
    val mConnectTargetList: List<ConnectTarget>
)
