/*
 * Bridges AdMob full-screen callbacks and AppLovin MAX listener events to one close action.
 * Dismiss, hide and both show failures call onClose, so the caller continues whether or not the ad
 * appeared. Load, display and click events do nothing here.
 */
package com.free.d101ads.listener

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Full-screen callback for both SDKs: [onClose] runs once the ad is closed or could not be shown.
 */
class AdListenerAdapter(private val onClose: () -> Unit) : FullScreenContentCallback(), MaxAdListener {

    override fun onAdDismissedFullScreenContent() = onClose()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) = onClose()

    override fun onAdLoaded(ad: MaxAd?) {}

    override fun onAdDisplayed(ad: MaxAd?) {}

    override fun onAdHidden(ad: MaxAd?) = onClose()

    override fun onAdClicked(ad: MaxAd?) {}

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {}

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = onClose()
}
