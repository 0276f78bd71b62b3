/*
 * Loads and hands out ads per placement. load() starts a parallel load for each requested place
 * that is not already loading. Each load walks that place's LinkedList of AdConfig in order
 * through executeLoad, which picks a per-type task from BaseAdManager. adLoadStatus is shared
 * across these coroutines and records whether a place is still working through its queue. show()
 * and queryExtra() return a stored ad only if it is valid and holds an ad, and show() always
 * starts a reload.
 */
package com.free.d101ads

import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import com.free.d101base.expand.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101base.utils.AdLog
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

object AdManager : BaseAdManager() {

    // true while a place is working through its ad queue, false once every source of it failed
    internal val adLoadStatus = ConcurrentHashMap<String, Boolean>()

    /**
     * Reads the inherited adPlaceMap, not adLoadStatus, and a null map counts as empty.
     */
    fun isStatusMapEmpty(): Boolean = adPlaceMap.isNullOrEmpty()

    internal suspend fun executeLoad(
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        // An empty queue means every config for this place was used up, and setting false lets a
        // later load() start the place again.
        if (linkedList.isEmpty()) {
            AdLog.d("AdManager >>> executeLoad() ---> $adPlaceId's all ad load fail !!!")
            adLoadStatus[adPlaceId] = false
            return@withContext
        }
        // Set before polling so that a concurrent load() for the same place sees true and does not
        // start a second load.
        adLoadStatus[adPlaceId] = true
        // poll() takes the head out of the list, so the task below gets only the remaining configs
        // along with the current one.
        val adConfig = linkedList.poll()
        when (adConfig.type) {
            "ban" -> loadAdmobBannerImpl(adConfig, linkedList, adPlaceId)
            "int" -> loadAdmobInterImpl(adConfig, linkedList, adPlaceId)
            "nav" -> loadAdmobNavImpl(adConfig, linkedList, adPlaceId)
            "applovin_ban" -> loadApplovinBannerImpl(adConfig, linkedList, adPlaceId)
            "applovin_int" -> loadApplovinInterImpl(adConfig, linkedList, adPlaceId)
            "applovin_nav" -> loadApplovinNavImpl(adConfig, linkedList, adPlaceId)
        }
    }

    /**
     * Returns the launched Job at once, and callers such as show() do not wait on it.
     */
    override fun load(vararg adPlaces: String): Job =
        adScope.launch {
            // With this stored flag true, nothing is loaded and the Job ends straight away.
            if (sp.getBoolean("PROXY_SUBS_PRO", false)) {
                AdLog.d("this device subscribed,do not load any ad")
                return@launch
            }
            // Each place gets its own async child, and the Job finishes only after all of them are
            // done.
            adPlaces.map {
                async {
                    adLoadStatus[it].let { status ->
                        if (status == false || status == null) {
                            // Runs only for a place whose status is missing or false. For example,
                            // a place marked true by executeLoad is skipped, and a cached ad stops
                            // loadImpl from running.
                            getCachedAd(it) ?: loadImpl(it)
                        }
                    }
                }
            }.awaitAll()
        }

    private suspend fun loadAdmobBannerImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        loadAdmobBannerImplTask(adConfig, linkedList, adPlaceId)
    }

    private suspend fun loadAdmobInterImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        loadAdmobInterImplTask(adConfig, linkedList, adPlaceId)
    }

    private suspend fun loadAdmobNavImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        // Unlike the ban and int tasks, this task takes adPlaceId before linkedList.
        loadAdmobNavImplTask(adConfig, adPlaceId, linkedList)
    }

    private suspend fun loadApplovinBannerImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        loadApplovinBannerImplTask(adConfig, linkedList, adPlaceId)
    }

    private suspend fun loadApplovinInterImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        loadApplovinInterImplTask(adConfig, linkedList, adPlaceId)
    }

    private suspend fun loadApplovinNavImpl(
        adConfig: AdConfig,
        linkedList: LinkedList<AdConfig>,
        adPlaceId: String,
    ) = withContext(Dispatchers.IO) {
        // This task takes the list first and the config last.
        loadApplovinNavImplTask(linkedList, adPlaceId, adConfig)
    }

    private suspend fun loadImpl(adPlaceId: String) =
        withContext(Dispatchers.IO) {
            loadImplTask(adPlaceId)
        }

    /**
     * Only AD_START is checked with isEnabled. AD_CONNECT is tried only when fetchAd("AD_START")
     * returns null.
     */
    override suspend fun queryExtra(): AdConfig? {
        if (!isEnabled("AD_START")) return null
        var adConfig = fetchAd("AD_START")
        if (adConfig == null) {
            adConfig = fetchAd("AD_CONNECT")
            if (adConfig == null) return null
        }
        if (adConfig.isValid() && adConfig.ad != null) {
            return adConfig
        }
        return null
    }

    /**
     * Each branch calls load(), and the result is null unless the fetched config is valid and its
     * ad is non-null.
     */
    override suspend fun show(adPlaceId: String): AdConfig? =
        fetchAd(adPlaceId).let { adConfig ->
            if (adConfig == null) {
                load(adPlaceId)
                null
            } else {
                if (adConfig.isValid() && adConfig.ad != null) {
                    // Reloads by the config's own location, not by the adPlaceId passed in.
                    load(adConfig.location)
                    adConfig
                } else {
                    load(adConfig.location)
                    null
                }
            }
        }

}
