/*
 * Starts a MAX native ad load in the first tracked activity and turns its callbacks into
 * AdEventListener calls. A loaded ad is wrapped together with its loader in a NativeAdRenderer,
 * which the caller uses to render or destroy it. Load failures and clicks are forwarded too.
 */
package app.ads

import com.free.d101ads.listener.AdEventListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.free.d101base.expand.mActivityLifecycleImpl

class NativeAdLoader(var adListener: AdEventListener) {
    fun loadNative(placeID: String) {
        val activity = mActivityLifecycleImpl.activities.firstOrNull()
        if (activity == null) {
            adListener.onFail(-1, "no activity")
            return
        }
        val nativeAdLoader = MaxNativeAdLoader(placeID, activity)
        nativeAdLoader.setNativeAdListener(NativeAdLoadListener(nativeAdLoader))
        nativeAdLoader.loadAd()
    }

    inner class NativeAdLoadListener(val loader: MaxNativeAdLoader) : MaxNativeAdListener() {
        override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
            super.onNativeAdLoaded(view, ad)
            // A load that arrives without a view is reported as code 1 with an empty message. This
            // keeps it apart from the -1 no-activity case and from SDK error codes.
            if (view != null) {
                adListener.onSuccess(NativeAdRenderer(loader, ad))
            } else {
                adListener.onFail(1, "")
            }
        }

        override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError) {
            super.onNativeAdLoadFailed(adUnitId, error)
            adListener.onFail(error.code, error.message)
        }

        override fun onNativeAdClicked(ad: MaxAd?) {
            super.onNativeAdClicked(ad)
            adListener.onClick()
        }
    }
}
