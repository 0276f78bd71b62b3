/*
 * Starts a caller-built InterstitialAdLoader for key on the main thread and logs the start. The
 * caller supplies the listener, so the success and failure handling live outside this function.
 */
package com.free.d101ads

import app.ads.InterstitialAdLoader
import com.free.d101ads.config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog

suspend fun AdManager.loadApplovinInterImpl(
    applovinInterImpl: InterstitialAdLoader,
    adConfig: AdConfig,
    key: String
) {
    withContext(Dispatchers.Main.immediate) {
        applovinInterImpl.loadInterstitial(adConfig.id)
        AdLog.d(
            "AdManager >>> loadApplovinInterImpl() ---> start load $key ad and ad type is ${adConfig.type}"
        )
    }
}
