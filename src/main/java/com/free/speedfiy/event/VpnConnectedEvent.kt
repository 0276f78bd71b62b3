package com.free.speedfiy.event

/**
 * Asks Home to connect (or to reconnect when already connected).
 */
open class VpnConnectedEvent : MessageEvent()
