package com.free.d101ads

import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import ge.Dispatchers
import ge.launch
import ge.withContext
import t7.AdConfig
import v7.AdEventListener
import app.ads.NativeAdLoader
import zc.AdLog
import java.util.LinkedList

private suspend fun AdManager.loadApplovinNavImpl(
    pendingAds: LinkedList<AdConfig>,
    adKey: String,
    adConfig: AdConfig
) {
    // 检查点击限制
    if (!BaseAdManager.clickLimiter.canClick()) {
        // Hitting the click limit is handled like a load failure, so the remaining pendingAds are
        // still tried.
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav click num more than limit!")
        executeLoadOnFail(pendingAds, adKey)
        return
    }

    // Checked after the click limit, so a limited session fails over the same way whatever the
    // placeId.
    if (adConfig.placeId == null){
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav ad placeId is null")
        executeLoadOnFail(pendingAds, adKey)
        return
    }

    val loader = NativeAdLoader(object : AdEventListener {
        override fun onSuccess(ad: Any) {
            adConfig.ad = ad
            // Same order as the interstitial path: store the ad and clear the adLoadStatus flag
            // before handleLoadSuccess runs.
            adLoadStatus[adKey] = false
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> $adKey :Applovin nav load success!!!")
            adScope.launch {
                handleLoadSuccess(adKey, adConfig)
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> $adKey :Applovin nav load fail, error code= $errorCode, error message= $errorMessage!!!")
            adScope.launch {
                executeLoadOnFail(pendingAds, adKey)
            }
        }

        // Unlike the interstitial listener, native clicks reach handleClick through adScope.
        override fun onClick() {
            AdLog.d("AdManager >>> loadApplovinNavImpl() ---> Applovin nav ad click")
            adScope.launch {
                handleClick()
            }
        }
    })

    // The log follows loadNative's return, which only means the request was started; the result
    // arrives through the listener.
    withContext(Dispatchers.Main.immediate) {
        loader.loadNative(adConfig.placeId)
        AdLog.d("AdManager >>> loadApplovinNavImpl() ---> start load $adKey ad and ad type is ${adConfig.adType}")
    }
}
