/*
 * Loads an AppLovin MAX interstitial for a placement in the first tracked activity and reports the
 * result to an AdEventListener. The listener is attached before loadAd is called, so the load
 * callbacks have a receiver.
 */
package app.ads

import com.free.d101ads.listener.AdEventListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.free.d101base.expand.mActivityLifecycleImpl

class InterstitialAdLoader(var adListener: AdEventListener) {
    fun loadInterstitial(placeID: String) {
        val activity = mActivityLifecycleImpl.activities.firstOrNull()
        if (activity == null) {
            // Code -1 with "no activity" marks the case where no load was attempted.
            adListener.onFail(-1, "no activity")
            return
        }
        MaxInterstitialAd(placeID, activity).also {
            // Only load success and load failure reach adListener; the other callbacks are
            // empty.
            it.setListener(object : MaxAdListener {

                override fun onAdLoaded(ad: MaxAd?) {
                    // `it` is the MaxInterstitialAd from the also block, so the caller gets the ad
                    // object rather than a view.
                    adListener.onSuccess(it)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                }

                override fun onAdHidden(ad: MaxAd?) {
                }

                override fun onAdClicked(ad: MaxAd?) {
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                    adListener.onFail(error.code, error.message)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                }

            })
            it.loadAd()
        }
    }
}
