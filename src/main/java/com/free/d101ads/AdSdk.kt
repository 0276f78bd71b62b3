/*
 * Starts the mobile ads SDK with the application context, so no passed activity is kept, and logs
 * when setup completes.
 */
package com.free.d101ads

import android.content.Context
import com.free.d101base.utils.AdLog
import com.google.android.gms.ads.MobileAds

/**
 * Starts the ad SDK; run by [AdStartUp] and by the application.
 */
object AdSdk {
    fun init(context: Context) {
        MobileAds.initialize(context.applicationContext) {
            AdLog.d("AdSdk >>> init() ---> ad sdk initialized")
        }
    }
}
