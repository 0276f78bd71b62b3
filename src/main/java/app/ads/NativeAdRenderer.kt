/*
 * Holds a loaded native ad with the loader that produced it, and builds or fills a MaxNativeAdView
 * from the configured layout and view ids. renderAdView builds a fresh view on each call and has
 * the loader render the ad into it. destroyAd releases the ad through the same loader.
 */
package app.ads

import com.free.d101ads.config.AdLayoutIds
import com.free.d101ads.config.AdViewIds
import android.content.Context
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

class NativeAdRenderer(
    val loader: MaxNativeAdLoader,
    val ad: MaxAd
) {
    fun destroyAd() {
        Log.i("XXXX", "destroy: ")
        loader.destroy(ad)
    }

    fun buildAdView(context: Context?): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(AdLayoutIds.nativeAdLayout)
            .setIconImageViewId(AdViewIds.nativeIcon)
            .setTitleTextViewId(AdViewIds.nativeHeadline)
            .setBodyTextViewId(AdViewIds.nativeBody)
            .setMediaContentViewGroupId(AdViewIds.mediaView)
            .setCallToActionButtonId(AdViewIds.nativeCallToAction)
            .build()
        return MaxNativeAdView(binder, context)
    }

    fun renderAdView(context: Context): MaxNativeAdView {
        val view = buildAdView(context)
        loader.render(view, ad)
        return view
    }
}
