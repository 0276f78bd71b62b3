/*
 * Loads an AppLovin banner for a placement key through BannerAdLoader, as one step in a chain of
 * ad configs. On success the listener stores the ad on adConfig, clears adLoadStatus[key] and
 * caches the config in adScope. On failure it passes the remaining list to executeLoad. The banner
 * load starts on the main thread.
 */
package com.free.d101ads

import app.ads.BannerAdLoader
import com.free.d101ads.common.adScope
import com.free.d101ads.config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.listener.AdEventListener
import com.free.d101base.utils.AdLog
import java.util.LinkedList

suspend fun AdManager.loadApplovinBannerImplTask(
    adConfig: AdConfig,
    linkedList: LinkedList<AdConfig>,
    key: String
) {
    // The place id is the only check here; unlike the AdMob native path, there is no click-limit
    // gate before loading.
    if (adConfig.id == null) {
        AdLog.d("AdManager >>> loadApplovinBannerImpl() ---> Applovin banner ad placeId is null")
        AdManager.executeLoad(linkedList, key)
        return
    }
    val applovinBannerImpl = BannerAdLoader(object : AdEventListener {
        override fun onSuccess(ad: Any) {
            adConfig.ad = ad
            AdManager.adLoadStatus[key] = false
            AdLog.d("AdManager >>> loadApplovinBannerImpl() ---> $key :Applovin banner load success!!!")
            adScope.launch {
                AdManager.cacheAd(key, adConfig)
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d(
                "AdManager >>> loadApplovinBannerImpl() ---> $key :Applovin banner load fail, " +
                        "error code= $errorCode, error message= $errorMessage!!!"
            )
            adScope.launch {
                AdManager.executeLoad(linkedList, key)
            }
        }

        override fun onClick() {
        }
    })
    withContext(Dispatchers.Main.immediate) {
        // The start is logged only after loadBanner has been called inside the main-thread block.
        applovinBannerImpl.loadBanner(adConfig.id)
        AdLog.d(
            "AdManager >>> loadApplovinBannerImpl() ---> start load $key ad and ad type is ${adConfig.type}"
        )
    }
}
