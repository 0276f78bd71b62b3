package com.free.speedfiy.event

/**
 * Asks Home to disconnect.
 */
open class VpnDisconnectedEvent : MessageEvent()
