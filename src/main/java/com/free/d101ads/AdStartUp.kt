/*
 * Androidx Startup initializer with no dependencies that hands the context to AdSdk.init during
 * app startup.
 */
package com.free.d101ads

import android.content.Context
import androidx.startup.Initializer

class AdStartUp : Initializer<Unit> {

    override fun create(context: Context) {
        initAds(context)
    }

    fun initAds(context: Context) {
        AdSdk.init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
