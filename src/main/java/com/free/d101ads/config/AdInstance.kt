/*
 * A mutable holder filled field by field, in which adList may stay null.
 */
package com.free.d101ads.config

/**
 * One ad place from the config: whether it is enabled and its sources in load order.
 */
class AdInstance {
    var adPlace: String = ""
    var adState: Boolean = false
    var adList: List<AdConfig>? = null
}
