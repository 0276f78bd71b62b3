/*
 * Loads an AppLovin MAX banner into a full-width view 50dp tall and reports the outcome to an
 * AdEventListener. loadBanner picks the first tracked activity, builds the view, attaches a
 * BannerAdListener and starts the load. The listener then hands the loaded view itself to
 * onSuccess, so the loader keeps no reference to it.
 */
package app.ads

import com.free.d101ads.listener.AdEventListener
import android.util.TypedValue
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.utils.AdLog

class BannerAdLoader(var adListener: AdEventListener) {

    fun loadBanner(placeID: String) {
        val activity = mActivityLifecycleImpl.activities.firstOrNull()
        // With no tracked activity, the failure is reported at once with code -1 and no view is
        // created.
        if (activity == null) {
            adListener.onFail(-1, "no activity")
            return
        }
        MaxAdView(placeID, activity).also {
            // 50dp banner height converted to pixels
            val heightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                it.resources.displayMetrics
            ).toInt()
            // Width fills the parent; at a display density of 2.625 the height is 131.25 px, which
            // toInt truncates to 131.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)
            it.setListener(BannerAdListener(it))
            it.loadAd()
        }
    }

    /**
     * An inner class, so it reports to the enclosing loader's adListener. Only load success,
     * load failure and click are forwarded.
     */
    inner class BannerAdListener(val view: MaxAdView) : MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            AdLog.debug("ApplovinBannerImpl >>> onAdLoaded === Banner ads loaded successfully")
            adListener.onSuccess(view)
        }

        override fun onAdDisplayed(ad: MaxAd?) {

        }

        override fun onAdHidden(ad: MaxAd?) {

        }

        override fun onAdClicked(ad: MaxAd?) {
            adListener.onClick()
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            adListener.onFail(error.code, error.message)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {

        }

        override fun onAdExpanded(ad: MaxAd?) {

        }

        override fun onAdCollapsed(ad: MaxAd?) {

        }
    }
}
