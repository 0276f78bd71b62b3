/*
 * Renders an ad object into a container view, choosing the layout from the config's type string
 * and from settings held on a Builder. Builder.attach creates a NavViewAdapter, which registers
 * itself on the given Lifecycle in init and then binds at once. bind stores the ad and sends "nav"
 * configs to one of two NativeAd layouts, depending on adType, and "applovin_nav" configs to the
 * view that NativeAdRenderer builds itself. Each populate method fills a view and then replaces
 * all of the container's children with it. On ON_STOP the adapter destroys the ad only if it is a
 * NativeAdRenderer, then unregisters itself.
 */
package com.free.d101ads.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import com.free.d101ads.config.AdArrayIds
import com.free.d101ads.config.AdConfig
import com.free.d101ads.config.AdLayoutIds
import com.free.d101ads.config.AdViewIds
import app.ads.NativeAdRenderer

class NavViewAdapter(val builder: NavViewAdapter.Builder, val lifecycle: Lifecycle) : LifecycleObserver  {
    /**
     * Typed Any because bind may store either a NativeAd or a NativeAdRenderer here; stop reads it
     * later to destroy the second kind.
     */
    var currentAd: Any? = null

    init {
        // Registering in init lets stop receive ON_STOP; the lifecycle keeps a reference to this
        // adapter until stop removes it.
        lifecycle.addObserver(this)
    }

    class Builder {
        var closeListener: CloseListener? = null
        /**
         * The default 99 makes bind call populateNativeAd, and any other value makes it call
         * populateNavAd; the setter is private, so changes go through setAdType.
         */
        var adType: Int = 99
            private set
        /**
         * Read only by populateNativeAd: 500 hides the media view, 501 and 502 show it at 150dp
         * and 280dp, and any other value leaves the media view as inflated, with no content.
         */
        var mediaType : Int = 500
            private set

        companion object {
            // Shared builder, created on first access
            val INSTANCE: Builder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Builder() }

            /**
             * Returns the same lazy INSTANCE, so closeListener, adType and mediaType set through
             * it carry over to every later attach made with this builder.
             */
            val builder: Builder
                get() = INSTANCE
        }

        fun setAdType(adType: Int): Builder {
            this.adType = adType
            return this
        }

        fun setMediaType(mediaType: Int): Builder{
            this.mediaType = mediaType
            return this
        }

        fun attach (
            adConfig: AdConfig,
            viewGroup: ViewGroup,
            lifecycle: Lifecycle
        ) {
            // Each call builds a new adapter and a new lifecycle observer; earlier adapters are
            // not touched here and are released only by their own stop.
            val adapter = NavViewAdapter(this, lifecycle)
            adapter.bind(adConfig, viewGroup)
        }
    }

    interface CloseListener {
        fun close()
    }

    // Picks the layout by ad source; ad type 99 uses the layout without a close button
    private fun bind (
        adConfig: AdConfig,
        viewGroup: ViewGroup
    ) {
        // Stored before the type check, so stop still sees the ad even when the type matches
        // neither branch and nothing is drawn.
        currentAd = adConfig.ad
        if (adConfig.type == "nav") {
            if(builder.adType == 99)
                populateNativeAd(adConfig.ad, viewGroup)
            else
                populateNavAd(adConfig.ad, viewGroup, adConfig.size)
        } else if (adConfig.type == "applovin_nav") {
            populateApplovinAd(adConfig.ad, viewGroup)
        }
    }

    fun populateNavAd(nativeAd: Any?, adContainer: ViewGroup, size : Int) {
        val ctx = adContainer.context
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        val adView = inflater.inflate(
            AdLayoutIds.navAdLayout,
            null
        ) as NativeAdView


        // Math.random is in [0,1), so rand is 0 to 4; for example 0.73 * 5 = 3.65 gives 3.
        // getResourceId falls back to -1 if that index holds no resource.
        val rand = (Math.random() * 5).toInt()
        val pics = ctx.resources.obtainTypedArray(AdArrayIds.fllAdBgArray)
        // The background goes on the container, not on adView, and is set before the null check,
        // so a null ad still changes the background.
        adContainer.setBackgroundResource(pics.getResourceId(rand, -1))
        pics.recycle()

        val btnClose = adView.findViewById<ImageView>(AdViewIds.closeBtn)

        // size is taken as dp and used for both sides, so the close button is square; size 24 at
        // density 2.0 gives 48 px.
        val params = btnClose.layoutParams
        params.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size.toFloat(),
            btnClose.resources.displayMetrics
        ).toInt()
        params.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size.toFloat(),
            btnClose.resources.displayMetrics
        ).toInt()
        btnClose.layoutParams = params
        btnClose.setOnClickListener {
            // The listener is read from the builder when the click happens, so a listener set
            // after attach is still called; if it is null, the click does nothing.
            builder.closeListener?.close()
        }
        // Returning here throws away the inflated view, and the container keeps its old children.
        if (nativeAd == null) {
            return
        }

        //populate the ad view with the NativeAd data
        val ad = nativeAd as NativeAd

        //headline
        if (ad.headline != null) {
            // A headline view is registered only when the ad has a headline; otherwise it keeps
            // its inflated text and visibility.
            val adHeadline: TextView = adView.findViewById(AdViewIds.navHeadline)
            adHeadline.text = ad.headline
            adView.headlineView = adHeadline
        }
        val adIcon: ImageView = adView.findViewById(AdViewIds.navIcon)
        if (ad.icon == null) {
            adIcon.visibility = View.GONE
        } else {
            adIcon.visibility = View.VISIBLE
            adIcon.setImageDrawable(ad.icon?.drawable)
            adView.iconView = adIcon
        }

        //body
        val adBody: TextView = adView.findViewById(AdViewIds.navBody)
        if (ad.body == null) {
            adBody.visibility = View.GONE
        } else {
            adBody.visibility = View.VISIBLE
            adBody.text = ad.body
            adView.bodyView = adBody
        }
        val adMedia: MediaView = adView.findViewById(AdViewIds.navMedia)
        // With no media content the media view is neither hidden nor registered, unlike the icon,
        // body and call-to-action views.
        if (ad.mediaContent != null) {
            adMedia.imageScaleType = ImageView.ScaleType.CENTER_CROP
            adMedia.mediaContent = ad.mediaContent
            adView.mediaView = adMedia
        }
        val callToAction: Button = adView.findViewById(AdViewIds.navCallToAction)
        if (ad.callToAction == null) {
            callToAction.visibility = View.GONE
        } else {
            callToAction.visibility = View.VISIBLE
            callToAction.text = ad.callToAction
            adView.callToActionView = callToAction
        }
        //bind the native ad to the view
        adView.setNativeAd(ad)

        //replace the container's content with the ad view
        adContainer.removeAllViews()
        // Clearing first leaves exactly one ad view in the container.
        adContainer.addView(adView)
    }

    fun populateNativeAd(nativeAd: Any?, adContainer: ViewGroup) {
        val inflater = adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(
            AdLayoutIds.nativeAdLayout,
            null
        ) as NativeAdView

        // Returns before touching the container, which keeps whatever it showed before.
        if (nativeAd == null)
            return

        //populate the ad view with the NativeAd data
        val ad = nativeAd as NativeAd

        if (ad.headline != null) {
            val appName: TextView = adView.findViewById(AdViewIds.nativeHeadline)
            appName.text = ad.headline
            adView.headlineView = appName
        }

        val icon: AppCompatImageView = adView.findViewById(AdViewIds.nativeIcon)
        if (ad.icon == null) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            icon.scaleType = ImageView.ScaleType.CENTER_CROP
            icon.setImageDrawable(ad.icon!!.drawable)
            adView.iconView = icon
        }

        val summary: TextView = adView.findViewById(AdViewIds.nativeBody)
        if (ad.body == null) {
            summary.visibility = View.GONE
        } else {
            summary.visibility = View.VISIBLE
            summary.text = ad.body
            adView.bodyView = summary
        }

        val adMedia: MediaView = adView.findViewById(AdViewIds.mediaView)
        if (ad.mediaContent != null) {
            // Heights are converted from dp to pixels; 150dp at density 3.0 gives 450 px. The
            // media view is registered with adView only in cases 501 and 502.
            when(builder.mediaType){
                500 ->{
                    adMedia.visibility = View.GONE
                }
                501 ->{
                    adMedia.visibility = View.VISIBLE
                    val params = adMedia.layoutParams
                    params.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        150F,
                        adMedia.resources.displayMetrics
                    ).toInt()
                    adMedia.layoutParams = params
                    adMedia.mediaContent = ad.mediaContent
                    adView.mediaView = adMedia
                }
                502 ->{
                    adMedia.visibility = View.VISIBLE
                    val params = adMedia.layoutParams
                    params.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        280F,
                        adMedia.resources.displayMetrics
                    ).toInt()
                    adMedia.layoutParams = params
                    adMedia.mediaContent = ad.mediaContent
                    adView.mediaView = adMedia
                }
            }
        } else {
            adMedia.visibility = View.GONE
        }

        val callToAction: Button = adView.findViewById(AdViewIds.nativeCallToAction)
        if (ad.callToAction == null) {
            callToAction.visibility = View.GONE
        } else {
            callToAction.visibility = View.VISIBLE
            callToAction.text = ad.callToAction
            adView.callToActionView = callToAction
        }

        //bind the native ad to the view
        adView.setNativeAd(ad)

        //replace the container's content with the ad view
        adContainer.removeAllViews()
        adContainer.addView(adView)
    }

    fun populateApplovinAd(adObject: Any?, adContainer: ViewGroup) {
        // A null object leaves the container unchanged; otherwise the renderer supplies the whole
        // view, with no layout inflated here.
        if(adObject != null) {
            val ad = adObject as NativeAdRenderer
            val adView = ad.renderAdView(adContainer.context)
            adContainer.removeAllViews()
            adContainer.addView(adView)
        }
    }


    /**
     * Only a NativeAdRenderer stored in currentAd is destroyed, and a NativeAd is left as is.
     * Removing the observer means only the first ON_STOP is handled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        (currentAd as? NativeAdRenderer)?.destroyAd()
        lifecycle.removeObserver(this)
    }
}
