package com.free.speedfiy.event

/**
 * Base of the events Home receives through EventBus.
 */
open class MessageEvent
