/*
 * Shares the server's ad-place config and daily click limit across all managers through the
 * companion object. Each instance keeps its own cache of loaded ads by place. Subclasses load,
 * query and show ads. The native click count lives in the `sp` preferences as a day number plus a
 * count.
 */
package com.free.d101ads.base

import com.free.d101ads.config.AdConfig
import com.free.d101ads.config.AdInstance
import com.free.d101base.expand.sp
import kotlinx.coroutines.Job
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the place configs from the server, the loaded ads per place and the native click count.
 */
abstract class BaseAdManager {

    companion object {
        /** Places by upper-cased name, replaced as a whole by each config update. */
        @Volatile
        var adPlaceMap: Map<String, AdInstance>? = null

        /** Native ad clicks allowed per day, from the config. */
        @Volatile
        var clickLimit = 0

        /**
         * Counts whole days since the epoch in UTC, so the click count resets at UTC midnight, not
         * local midnight.
         */
        private fun today() = System.currentTimeMillis() / 86_400_000L

        /** Today's native clicks are below the limit; the count starts over each day. */
        fun isClickNumWithinLimit(): Boolean {
            val clicks = if (sp.getLong("AD_CLICK_DAY", -1) == today()) sp.getInt("AD_CLICK_NUM", 0) else 0
            // Before the first config update, clickLimit is 0, so this stays false until a limit
            // above 0 arrives.
            return clicks < clickLimit
        }
    }

    private val adCache = ConcurrentHashMap<String, AdConfig>()

    abstract fun load(vararg adPlaces: String): Job

    abstract suspend fun queryExtra(): AdConfig?

    abstract suspend fun show(adPlaceId: String): AdConfig?

    fun updateAdConfig(limit: Int, map: Map<String, AdInstance>) {
        clickLimit = limit
        adPlaceMap = map
    }

    /**
     * The name is looked up exactly as given. A missing place, or no config yet, counts as
     * disabled.
     */
    fun isEnabled(adPlace: String): Boolean = adPlaceMap?.get(adPlace)?.adState == true

    fun isAdLoaded(adPlace: String): Boolean = getCachedAd(adPlace) != null

    /** The loaded ad of a place, left in the cache. */
    fun getCachedAd(adPlace: String): AdConfig? = adCache[adPlace]

    /** Takes the loaded ad of a place out of the cache, so it is shown once. */
    fun fetchAd(adPlace: String): AdConfig? = adCache.remove(adPlace)

    fun cacheAd(adPlace: String, adConfig: AdConfig) {
        adCache[adPlace] = adConfig
    }

    /** Counts a native ad click for today. */
    fun reportAdClick() {
        // The lock makes two concurrent reports each add one, instead of both reading and writing
        // the same count.
        synchronized(adCache) {
            val day = today()
            val clicks = if (sp.getLong("AD_CLICK_DAY", -1) == day) sp.getInt("AD_CLICK_NUM", 0) else 0
            sp.edit().putLong("AD_CLICK_DAY", day).putInt("AD_CLICK_NUM", clicks + 1).apply()
        }
    }
}
