package com.free.d101ads

import config.AdConfig
import admob.AdmobNativeLoader
import log.AdLog

/**
 * Starts the load and logs it; no thread switch happens here.
 */
internal fun startAdmobNativeLoad(admobNativeImpl: AdmobNativeLoader, adConfig: AdConfig, adKey: String) {
    admobNativeImpl.load(adConfig.placeId)
    AdLog.d("AdManager >>> loadAdmobNavImpl() ---> start load $adKey ad and ad type is ${adConfig.adType}")
}
