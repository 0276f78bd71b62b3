/*
 * Places a native or banner ad from an AdConfig into HomeActivity's layout. It makes the chosen
 * container visible and hides the other one. Unmatched types change nothing.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.core.view.isVisible
import com.free.d101ads.config.AdConfig
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.utils.AdLog

internal fun showSmallAd(config: AdConfig, activity: HomeActivity) {
    AdLog.d("HomeActivity >>> showSmallAd() ---> location：${config.location}, type：${config.type}，id: ${config.id}, priority：${config.priority}")
    when (config.type) {
        "applovin_nav", "nav" -> {
            activity.binding.smallAdContainer.visibility = View.VISIBLE
            if (activity.binding.bannerAdContainer.isVisible) {
                activity.binding.bannerAdContainer.visibility = View.GONE
            }
            // The builder is used through its shared INSTANCE. attach gets the activity lifecycle
            // along with the small container.
            NavViewAdapter.Builder.INSTANCE
                .setAdType(99)
                .setMediaType(500)
                .attach(config, activity.binding.smallAdContainer, activity.lifecycle)
        }
        "applovin_ban", "ban" -> {
            // If config.ad is not a View, the cast throws and is caught before any visibility
            // change, so the layout stays as it was.
            try {
                val view = config.ad as View
                activity.binding.bannerAdContainer.visibility = View.VISIBLE
                if (activity.binding.smallAdContainer.isVisible) {
                    activity.binding.smallAdContainer.visibility = View.GONE
                }
                activity.binding.bannerAdContainer.addView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else -> {
        }
    }
}
