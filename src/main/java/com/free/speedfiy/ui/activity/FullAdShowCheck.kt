/*
 * Returns null if AD_CONNECT is disabled, else AdManager.show's result for that slot.
 */
package com.free.speedfiy.ui.activity

import com.free.d101ads.config.AdConfig
import com.free.d101ads.AdManager

internal suspend fun checkFullAdShow(): AdConfig? {
    if (!AdManager.isEnabled("AD_CONNECT")) return null
    return AdManager.show("AD_CONNECT")
}
