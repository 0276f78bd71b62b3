package com.free.speedfiy.ui.activity

import com.free.d101ads.config.AdConfig
import com.free.d101ads.AdManager

internal suspend fun checkFullAdShow(): AdConfig? {
    val launchFullAd = AdManager
    // Returns null without showing anything when the connect slot is disabled.
    if (!launchFullAd.isEnabled("AD_CONNECT")) return null
    return launchFullAd.show("AD_CONNECT")
}
