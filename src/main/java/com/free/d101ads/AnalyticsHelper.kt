/*
 * While AdState.firebaseAnalytics is null, logEvent silently drops events, so init must run before
 * the first event.
 */
package com.free.d101ads

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics events of the app, sent through the instance kept in [AdState].
 */
object AnalyticsHelper {
    fun init(firebaseAnalytics: FirebaseAnalytics) {
        AdState.firebaseAnalytics = firebaseAnalytics
    }

    fun logEvent(name: String, bundle: Bundle? = null) {
        AdState.firebaseAnalytics?.logEvent(name, bundle)
    }
}
