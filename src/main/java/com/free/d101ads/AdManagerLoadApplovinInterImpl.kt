package com.free.d101ads

import app.ads.InterstitialAdLoader
import config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AdLog

/**
 * Results reach applovinInterImpl's own listener; this only starts the request on the main thread.
 */
suspend fun AdManager.loadApplovinInterImpl(
    applovinInterImpl: InterstitialAdLoader,
    adConfig: AdConfig,
    key: String
) {
    withContext(Dispatchers.Main.immediate) {
        applovinInterImpl.loadInterstitial(adConfig.placeId)
        AdLog.d(
            "AdManager >>> loadApplovinInterImpl() ---> start load $key ad and ad type is ${adConfig.adType}"
        )
    }
}
