/*
 * Collects the layout, view and array resource ids that the ad views use, so ad code reaches them
 * through these objects. The nav and native view ids belong to two separate layouts, ad_nav and
 * ad_native.
 */
package com.free.d101ads.config

import com.speedfiypro.app.R

object AdLayoutIds {
    val navAdLayout = R.layout.ad_nav
    val nativeAdLayout = R.layout.ad_native
}

object AdViewIds {
    val closeBtn = R.id.ad_close_btn
    val navHeadline = R.id.ad_nav_headline
    val navIcon = R.id.ad_nav_icon
    val navBody = R.id.ad_nav_body
    val navMedia = R.id.ad_nav_media
    val navCallToAction = R.id.ad_nav_call_to_action
    val nativeHeadline = R.id.ad_native_headline
    val nativeIcon = R.id.ad_native_icon
    val nativeBody = R.id.ad_native_body
    val mediaView = R.id.ad_native_media
    val nativeCallToAction = R.id.ad_native_call_to_action
}

object AdArrayIds {
    val fllAdBgArray = R.array.ad_fll_bg_array
}
