/*
 * Loads an Admob interstitial for one AdConfig from a list of configs. A null placeId or a load
 * failure sends that list back to AdManager.executeLoad. On success, the ad is stored on the
 * config, the adKey entry in AdManager.adLoadStatus is set to false, and AdManager.cacheAd runs on
 * adScope. The load call is made on the main dispatcher.
 */
package com.free.d101ads

import com.free.d101ads.common.adScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdEventListener
import com.free.d101ads.admob.AdmobInterImpl
import com.free.d101base.utils.AdLog
import java.util.LinkedList

internal suspend fun loadAdmobInterImplTask(adConfig: AdConfig, linkedList: LinkedList<AdConfig>, adKey: String) {
    // A null placeId skips this config and returns the list to AdManager.executeLoad.
    if (adConfig.id == null) {
        AdLog.d("AdManager >>> loadAdmobInterImpl() ---> Admob inter ad placeId is null")
        AdManager.executeLoad(linkedList, adKey)
        return
    }
    val admobInterImpl = AdmobInterImpl(object : AdEventListener {
        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d("AdManager >>> loadAdmobInterImpl() ---> $adKey :Admob inter load fail, error code= $errorCode, error message= $errorMessage!!!")
            adScope.launch { AdManager.executeLoad(linkedList, adKey) }
        }

        override fun onSuccess(ad: Any) {
            // The ad is attached before cacheAd is launched, so the cached config already carries
            // it.
            adConfig.ad = ad
            AdManager.adLoadStatus[adKey] = false
            AdLog.d("AdManager >>> loadAdmobInterImpl() ---> $adKey :Admob inter load success!!!")
            adScope.launch { AdManager.cacheAd(adKey, adConfig) }
        }

        override fun onClick() {
        }
    })
    withContext(Dispatchers.Main.immediate) {
        admobInterImpl.load(adConfig.id)
        AdLog.d("AdManager >>> loadAdmobInterImpl() ---> start load $adKey ad and ad type is ${adConfig.type}")
    }
}
