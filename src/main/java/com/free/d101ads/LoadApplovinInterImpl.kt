/*
 * Loads one AppLovin interstitial ad for an ad key as a step in AdManager's loading chain. A
 * config without an id is skipped by calling executeLoad again with the same pending queue.
 * Otherwise an InterstitialAdLoader is built with a listener that either stores and caches the ad
 * or falls back to executeLoad. Loading then starts on the main dispatcher through
 * loadApplovinInterImpl.
 */
package com.free.d101ads

import com.free.d101ads.common.adScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdEventListener
import app.ads.InterstitialAdLoader
import com.free.d101base.utils.AdLog
import java.util.LinkedList

internal suspend fun AdManager.loadApplovinInterImplTask(
    adConfig: AdConfig,
    pendingAds: LinkedList<AdConfig>,
    adKey: String
) {
    // With a null id no loader is built, and executeLoad runs again with the same pendingAds and
    // adKey.
    if (adConfig.id == null){
        AdLog.d("AdManager >>> loadApplovinInterImpl() ---> Applovin inter ad placeId is null")
        executeLoad(pendingAds, adKey)
        return
    }

    val loader = InterstitialAdLoader(
        object : AdEventListener {
            override fun onSuccess(ad: Any) {
                adConfig.ad = ad
                // The ad is stored on adConfig and the flag cleared before cacheAd starts in its
                // own coroutine.
                adLoadStatus[adKey] = false
                AdLog.d("AdManager >>> loadApplovinInterImpl() ---> $adKey :Applovin inter load success!!!")
                adScope.launch {
                    cacheAd(adKey, adConfig)
                }
            }

            // On failure the chain goes on through executeLoad, launched in adScope with the same
            // queue.
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                AdLog.d("AdManager >>> loadApplovinInterImpl() ---> $adKey :Applovin inter load fail, error code= $errorCode, error message= $errorMessage!!!")
                adScope.launch {
                    executeLoad(pendingAds, adKey)
                }
            }

            // Interstitial clicks are ignored here.
            override fun onClick() {}
        }
    )

    // Main.immediate skips the redispatch when the caller is already on the main thread.
    withContext(Dispatchers.Main.immediate) {
        loadApplovinInterImpl(loader, adConfig, adKey)
    }
}
