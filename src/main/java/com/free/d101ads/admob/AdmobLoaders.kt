/*
 * Wraps three AdMob formats behind one AdEventListener. Each load builds a fresh request and sets
 * a paid-event reporter tagged with the format name, unit id and VPN state. It then passes back
 * either the loaded ad object or the error code and message. Banners and natives also forward
 * clicks; interstitials report no clicks here.
 */
package com.free.d101ads.admob

import com.free.d101ads.listener.AdEventListener
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.app
import com.free.d101base.expand.isVpn
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * AdMob banner: hands the loaded AdView (a View to put in a container) to the listener.
 */
class AdmobBannerImpl(private val listener: AdEventListener) {
    fun load(adUnitId: String) {
        // The banner view is built on the `app` context, not an activity, and is handed over
        // without being added to any parent.
        val adView = AdView(app)
        adView.adUnitId = adUnitId
        adView.setAdSize(AdSize.BANNER)
        // isVpn() is read now, at load time, so a paid event that arrives later reports the VPN
        // state of this moment.
        adView.onPaidEventListener = AdmobPaidEventListener("Banner", adUnitId, isVpn())
        adView.adListener = object : AdListener() {
            // The AdView itself is the success object, so the listener gets it typed as Any.
            override fun onAdLoaded() = listener.onSuccess(adView)
            override fun onAdFailedToLoad(error: LoadAdError) = listener.onFail(error.code, error.message)
            override fun onAdClicked() = listener.onClick()
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}

/**
 * AdMob interstitial: hands the loaded InterstitialAd to the listener.
 */
class AdmobInterImpl(private val listener: AdEventListener) {
    fun load(adUnitId: String) {
        InterstitialAd.load(app, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // For interstitials, the VPN state is read when the load completes, just before
                // the listener receives the ad.
                ad.onPaidEventListener = AdmobPaidEventListener("Interstitial", adUnitId, isVpn())
                listener.onSuccess(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = listener.onFail(error.code, error.message)
        })
    }
}

/**
 * AdMob native: hands the loaded NativeAd to the listener; clicks are reported for the click limit.
 */
class AdmobNativeLoader(private val listener: AdEventListener) {
    fun load(adUnitId: String) {
        // forNativeAd runs for each delivered ad, while the withAdListener callbacks cover failure
        // and clicks.
        AdLoader.Builder(app, adUnitId)
            .forNativeAd { ad ->
                ad.setOnPaidEventListener(AdmobPaidEventListener("Native", adUnitId, isVpn()))
                listener.onSuccess(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) = listener.onFail(error.code, error.message)
                override fun onAdClicked() = listener.onClick()
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
