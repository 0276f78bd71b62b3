package com.free.d101ads

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * State the paid-event report reads: the connected VPS and the analytics instance.
 */
object AdState {
    @Volatile
    var vpsIp: String = ""

    @Volatile
    var vpsName: String = ""

    @Volatile
    var firebaseAnalytics: FirebaseAnalytics? = null
}
