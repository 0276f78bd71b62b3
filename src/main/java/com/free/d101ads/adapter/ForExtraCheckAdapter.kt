/*
 * Decides what a back press does: it shows a cached interstitial from AdManager, or falls back to
 * the caller's default action. backPressed checks the preference and queries the ad on a
 * background dispatcher, then switches to the main thread for any showing or fallback. defaultDeal
 * is the only fallback, and it is also passed into the listener attached to a shown ad.
 */
package com.free.d101ads.adapter

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.applovin.mediation.ads.MaxInterstitialAd
import com.free.d101ads.AdManager
import com.free.d101base.expand.sp
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.safedk.android.internal.special.SpecialsBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdListenerAdapter
import com.free.d101base.utils.AdLog

class ForExtraCheckAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val showTarget: Activity,
    private val defaultDeal: () -> Unit
) {

    fun backPressed() = lifecycleScope.launch(Dispatchers.Default) {
        // A missing preference defaults to true, so ads are tried unless the flag was saved as
        // false.
        if (!sp.getBoolean("EXTRA_SHOW_AD", true)) {
            withContext(Dispatchers.Main.immediate) { defaultDeal() }
            return@launch
        }
        val ad = AdManager.queryExtra()
        if (ad == null) {
            withContext(Dispatchers.Main.immediate) { defaultDeal() }
        } else {
            showExtraFullAd(ad)
        }
    }

    private suspend fun showExtraFullAd(ad: AdConfig) = withContext(Dispatchers.Main.immediate) {
        AdLog.d("ForExtraCheckAdapter >>> showExtraFullAd() ---> location：${ad.location}, type：${ad.type}，id: ${ad.id}, priority：${ad.priority}")
        when (ad.type) {
            "applovin_int", "int" -> {
                // Only these two interstitial classes are shown; any other ad object goes straight
                // to the default action.
                when (ad.ad) {
                    is InterstitialAd -> {
                        (ad.ad as InterstitialAd).apply {
                            SpecialsBridge.interstitialAdShow(this, showTarget)
                            this.fullScreenContentCallback = AdListenerAdapter { defaultDeal() }
                        }
                    }

                    is MaxInterstitialAd -> {
                        (ad.ad as MaxInterstitialAd).apply {
                            showAd()
                            this.setListener(AdListenerAdapter { defaultDeal() })
                        }
                    }

                    else -> {
                        defaultDeal()
                    }
                }
            }

            else -> {
                // Types other than the two interstitial kinds are never shown here and fall back
                // at once.
                defaultDeal()
            }
        }
    }

}
