package com.free.speedfiy.event

/** Posted when a server is picked in the list; Home then connects (or reconnects) to it. */
class NodeSwitchEvent : VpnConnectedEvent()
