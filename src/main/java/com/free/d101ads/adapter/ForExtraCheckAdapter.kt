package com.free.d101ads.adapter

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.applovin.mediation.ads.MaxInterstitialAd
import com.free.d101ads.AdManager
import com.free.d101base.expand.appPreferences
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.safedk.android.internal.special.SpecialsBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import t7.AdConfig
import u7.AdListenerAdapter
import zc.AdLog

/**
 * On back press, shows an extra interstitial if one is ready, otherwise runs defaultDeal.
 */
class ForExtraCheckAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val showTarget: Activity,
    private val defaultDeal: () -> Unit
) {

    fun backPressed() = lifecycleScope.launch(Dispatchers.Default) {
        // The preference defaults to true, so ads show unless explicitly disabled.
        if (!appPreferences.getBoolean("EXTRA_SHOW_AD", true)) {
            // defaultDeal always runs on the main thread.
            withContext(Dispatchers.Main.immediate) { defaultDeal() }
            return@launch
        }
        val ad = AdManager.instance.queryExtra()
        if (ad == null) {
            withContext(Dispatchers.Main.immediate) { defaultDeal() }
        } else {
            showExtraFullAd(ad)
        }
    }

    /**
     * Switches to the main thread for the ad SDK show calls.
     */
    private suspend fun showExtraFullAd(ad: AdConfig) = withContext(Dispatchers.Main.immediate) {
        AdLog.d("ForExtraCheckAdapter >>> showExtraFullAd() ---> location：${ad.location}, type：${ad.type}，id: ${ad.id}, priority：${ad.priority}")
        when (ad.type) {
            "applovin_int", "int" -> {
                when (ad.adObject) {
                    is InterstitialAd -> {
                        (ad.adObject as InterstitialAd).apply {
                            SpecialsBridge.interstitialAdShow(this, showTarget)
                            this.fullScreenContentCallback = AdListenerAdapter { defaultDeal() }
                        }
                    }

                    is MaxInterstitialAd -> {
                        (ad.adObject as MaxInterstitialAd).apply {
                            showAd()
                            this.setListener(AdListenerAdapter { defaultDeal() })
                        }
                    }

                    else -> {
                        // An unrecognised ad object still falls back to defaultDeal, so the back
                        // press is not lost.
                        defaultDeal()
                    }
                }
            }

            else -> {
                // Only interstitial types can be shown here.
                defaultDeal()
            }
        }
    }

}
