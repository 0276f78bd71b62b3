/*
 * Shows a full-screen interstitial from an AdConfig on HomeActivity and opens the result page when
 * the ad's listener fires. If no interstitial can be shown, it opens the result page at once.
 */
package com.free.speedfiy.ui.activity

import com.free.d101ads.listener.AdListenerAdapter
import com.free.d101ads.config.AdConfig
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.safedk.android.internal.special.SpecialsBridge
import com.free.d101base.utils.AdLog

/**
 * Returns the shown ad, or whatever openResultPage returns; an unmatched type or ad class skips
 * the ad and opens the result page at once.
 */
internal fun showFullAd(config: AdConfig, activity: HomeActivity): Any {
    AdLog.d("HomeActivity >>> showFullAd() ---> location：${config.location}, type：${config.type}，id: ${config.id}, priority：${config.priority}")
    val ad = config.ad
    // Both type strings share one branch. The concrete class of config.ad then picks the show
    // call.
    return when (config.type) {
        "applovin_int", "int" -> {
            when (ad) {
                is InterstitialAd -> {
                    SpecialsBridge.interstitialAdShow(ad, activity)
                    // The adapter's callback opens the result page, so navigation waits for the ad
                    // rather than happening here.
                    ad.fullScreenContentCallback = AdListenerAdapter { activity.openResultPage() }
                    ad
                }
                is MaxInterstitialAd -> {
                    ad.showAd()
                    ad.setListener(AdListenerAdapter { activity.openResultPage() })
                    ad
                }
                else -> {
                    activity.openResultPage()
                }
            }
        }
        else -> {
            activity.openResultPage()
        }
    }
}
