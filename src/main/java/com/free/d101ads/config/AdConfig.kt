/*
 * Holds one ad source and, once loaded, its ad object. Setting ad stamps the time from which
 * isValid measures the one-hour lifetime.
 */
package com.free.d101ads.config

/**
 * One ad source of a place: its type ("int", "nav", "ban" and the "applovin_" ones), unit id,
 * priority, close-button size and place. [ad] holds the loaded ad object once a load succeeded.
 */
class AdConfig(
    val type: String,
    val id: String,
    val priority: Int,
    val size: Int,
    val location: String
) {
    private var loadTime = 0L

    var ad: Any? = null
        set(value) {
            field = value
            loadTime = System.currentTimeMillis()
        }

    /** A loaded ad is usable for an hour after its load. */
    fun isValid(): Boolean = ad != null && System.currentTimeMillis() - loadTime < VALID_MILLIS

    companion object {
        private const val VALID_MILLIS = 60 * 60 * 1000L
    }
}
