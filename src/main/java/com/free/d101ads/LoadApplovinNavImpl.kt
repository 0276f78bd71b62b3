/*
 * Loads one AppLovin native ad for an ad key as a step in AdManager's loading chain. Two guards
 * run first: BaseAdManager.isClickNumWithinLimit and a non-null config id. If either fails, no
 * loader is created and the pending queue goes straight back to executeLoad. Otherwise a
 * NativeAdLoader is built whose listener caches the ad on success, calls executeLoad again on
 * failure and reports clicks. Loading starts by calling loadNative with the config id on the main
 * dispatcher.
 */
package com.free.d101ads

import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdEventListener
import app.ads.NativeAdLoader
import com.free.d101base.utils.AdLog
import java.util.LinkedList

internal suspend fun AdManager.loadApplovinNavImplTask(
    pendingAds: LinkedList<AdConfig>,
    adKey: String,
    adConfig: AdConfig
) {
    // 检查点击限制
    if (!BaseAdManager.isClickNumWithinLimit()) {
        // Over the limit, this native config is skipped and executeLoad gets the same pendingAds
        // and adKey.
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav click num more than limit!")
        executeLoad(pendingAds, adKey)
        return
    }

    // The click check runs before the id check, so an over-limit key is skipped even with a valid
    // id.
    if (adConfig.id == null){
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav ad placeId is null")
        executeLoad(pendingAds, adKey)
        return
    }

    val loader = NativeAdLoader(object : AdEventListener {
        override fun onSuccess(ad: Any) {
            adConfig.ad = ad
            // Same order as the interstitial path: store the ad and clear the adLoadStatus flag
            // before cacheAd runs.
            adLoadStatus[adKey] = false
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> $adKey :Applovin nav load success!!!")
            adScope.launch {
                cacheAd(adKey, adConfig)
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> $adKey :Applovin nav load fail, error code= $errorCode, error message= $errorMessage!!!")
            // Failure hands control back to executeLoad in a new adScope coroutine, keeping the
            // same queue.
            adScope.launch {
                executeLoad(pendingAds, adKey)
            }
        }

        // Unlike the interstitial listener, native clicks reach reportAdClick through adScope.
        override fun onClick() {
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav ad click")
            adScope.launch {
                reportAdClick()
            }
        }
    })

    // loadNative and its log run together on the main thread, immediately when already there.
    withContext(Dispatchers.Main.immediate) {
        loader.loadNative(adConfig.id)
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> start load $adKey ad and ad type is ${adConfig.type}")
    }
}
