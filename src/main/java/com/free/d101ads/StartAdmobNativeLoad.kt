/*
 * Starts an Admob native load for adConfig's placeId on the caller's thread, then logs the key and
 * ad type.
 */
package com.free.d101ads

import com.free.d101ads.config.AdConfig
import com.free.d101ads.admob.AdmobNativeLoader
import com.free.d101base.utils.AdLog

internal fun startAdmobNativeLoad(admobNativeImpl: AdmobNativeLoader, adConfig: AdConfig, adKey: String) {
    admobNativeImpl.load(adConfig.id)
    AdLog.d("AdManager >>> loadAdmobNavImpl() ---> start load $adKey ad and ad type is ${adConfig.type}")
}
