/*
 * Loads one AdMob native ad for a placement key as one step in a chain of ad configs. Before
 * loading, it checks the click limit and the place id. It then builds an AdmobNativeLoader whose
 * listener stores the ad and caches it on success, continues the chain on failure and reports
 * clicks. The loader is started on the main thread through startAdmobNativeLoad.
 */
package com.free.d101ads

import com.free.d101ads.admob.AdmobNativeLoader
import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import com.free.d101ads.config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.listener.AdEventListener
import com.free.d101base.utils.AdLog
import java.util.LinkedList

/**
 * Every early exit and every load failure hands linkedList to executeLoad instead of
 * returning an error.
 */
suspend fun AdManager.loadAdmobNavImplTask(
    adConfig: AdConfig,
    key: String,
    linkedList: LinkedList<AdConfig>
) {
    // check ad load allowed?
    if (!BaseAdManager.isClickNumWithinLimit()) {
        AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav click num more than limit!")
        AdManager.executeLoad(linkedList, key)
        return
    }
    if (adConfig.id == null) {
        AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav ad placeId is null")
        AdManager.executeLoad(linkedList, key)
        return
    }
    val admobNativeImpl = AdmobNativeLoader(object : AdEventListener {
        override fun onSuccess(ad: Any) {
            adConfig.ad = ad
            // This flag for key is set to false only on the success path; the failure path leaves
            // it to whatever executeLoad does next.
            AdManager.adLoadStatus[key] = false
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $key :Admob nav load success!!!")
            // Listener callbacks are not suspending, so cacheAd is launched in adScope.
            adScope.launch {
                AdManager.cacheAd(key, adConfig)
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AdLog.d(
                "AdManager >>> loadAdmobNavImpl() ---> $key :Admob nav load fail, " +
                        "error code= $errorCode, error message= $errorMessage!!!"
            )
            // Like onSuccess, onFail is not suspending, so the next config in linkedList is tried
            // from a coroutine in adScope.
            adScope.launch {
                AdManager.executeLoad(linkedList, key)
            }
        }

        override fun onClick() {
            AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav ad click")
            // Click reporting is suspending too, so it also runs in adScope rather than on the
            // callback's thread.
            adScope.launch {
                AdManager.reportAdClick()
            }
        }
    })
    // The loader starts on the main thread. Dispatchers.Main.immediate runs the block at once when
    // the caller is already on the main thread, without a new dispatch.
    withContext(Dispatchers.Main.immediate) {
        startAdmobNativeLoad(admobNativeImpl, adConfig, key)
    }
}
