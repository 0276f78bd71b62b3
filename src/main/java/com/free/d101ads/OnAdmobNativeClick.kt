/*
 * Forwards an Admob native ad click to AdManager.reportAdClick.
 */
package com.free.d101ads

internal suspend fun onAdmobNativeClick() {
    AdManager.reportAdClick()
}
