/*
 * Loads an Admob banner for one AdConfig drawn from a list of configs. A null placeId or a failed
 * load hands the same list back to AdManager.executeLoad. A success stores the ad on the config,
 * sets the adKey entry in AdManager.adLoadStatus to false and caches the config through
 * AdManager.cacheAd. Listener callbacks relaunch that work on adScope, and the load itself runs on
 * the main dispatcher via startAdmobBannerLoad.
 */
package com.free.d101ads

import com.free.d101ads.common.adScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdEventListener
import com.free.d101ads.admob.AdmobBannerImpl
import com.free.d101base.utils.AdLog
import java.util.LinkedList

internal suspend fun loadAdmobBannerImplTask(adConfig: AdConfig, linkedList: LinkedList<AdConfig>, adKey: String) {
    // Without a placeId nothing can load here, so the same list goes straight back to
    // AdManager.executeLoad.
    if (adConfig.id == null) {
        AdLog.d("AdManager >>> loadAdmobBannerImpl() ---> Admob banner ad placeId is null")
        AdManager.executeLoad(linkedList, adKey)
        return
    }
    val admobBannerImpl = AdmobBannerImpl(object : AdEventListener {
        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adKey :Admob nav load fail, error code= $errorCode, error message= $errorMessage!!!")
            adScope.launch { AdManager.executeLoad(linkedList, adKey) }
        }

        override fun onSuccess(ad: Any) {
            adConfig.ad = ad
            AdManager.adLoadStatus[adKey] = false
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adKey :Admob banner load success!!!")
            adScope.launch { AdManager.cacheAd(adKey, adConfig) }
        }

        override fun onClick() {
        }
    })
    // Main.immediate runs the block without redispatch when already on the main thread. Results
    // arrive only through the listener, so this function reports no load outcome.
    withContext(Dispatchers.Main.immediate) {
        startAdmobBannerLoad(admobBannerImpl, adConfig, adKey)
    }
}

internal fun startAdmobBannerLoad(admobBannerImpl: AdmobBannerImpl, adConfig: AdConfig, adKey: String) {
    admobBannerImpl.load(adConfig.id)
    AdLog.d("AdManager >>> loadAdmobBannerImpl() ---> start load $adKey ad and ad type is ${adConfig.type}")
}
