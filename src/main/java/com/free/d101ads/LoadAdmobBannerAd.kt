package com.free.d101ads

import com.free.d101ads.common.adScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import config.AdConfig
import listener.AdEventListener
import admob.AdmobBannerImpl
import log.AdLog
import java.util.LinkedList

internal suspend fun loadAdmobBannerImpl(adConfig: AdConfig, linkedList: LinkedList<AdConfig>, adKey: String) {
    // Without a placeId nothing can load here, so the same list goes straight back to
    // AdManager.loadAd.
    if (adConfig.placeId == null) {
        AdLog.d("AdManager >>> loadAdmobBannerImpl() ---> Admob banner ad placeId is null")
        AdManager.instance.loadAd(linkedList, adKey)
        return
    }
    val admobBannerImpl = AdmobBannerImpl(object : AdEventListener {
        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adKey :Admob nav load fail, error code= $errorCode, error message= $errorMessage!!!")
            // Callbacks are not suspend functions, so the retry is launched in adScope.
            adScope.launch { AdManager.instance.loadAd(linkedList, adKey) }
        }

        override fun onSuccess(ad: Any) {
            // The ad is stored on adConfig before caching so the cached config carries it.
            adConfig.ad = ad
            AdManager.adLoadStatus[adKey] = false
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adKey :Admob banner load success!!!")
            adScope.launch { AdManager.instance.cacheAd(adKey, adConfig) }
        }

        override fun onClick() {
        }
    })
    withContext(Dispatchers.Main.immediate) {
        startAdmobBannerLoad(admobBannerImpl, adConfig, adKey)
    }
}
