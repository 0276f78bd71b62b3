package com.free.speedfiy.event

/** Posted before the server list is refreshed while connected; Home then disconnects. */
class ProxyEvent : VpnDisconnectedEvent()
