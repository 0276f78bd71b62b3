/*
 * Polls once a second while the owner is resumed, shows a loaded ad for placeId through AdManager,
 * and passes the result to dealShow. Each resume replaces the polling job held in adDeferred. Each
 * stop cancels that job and clears showing, so the next resume polls again.
 */
package com.free.d101ads.adapter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.free.d101ads.AdManager
import com.free.d101ads.config.AdConfig
import com.free.d101base.utils.AdLog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 检测小广告的显示
 *
 */
class ForSmallAdCheckAdapter(
    private val lifecycle: Lifecycle,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val placeId: String,
    private val dealShow: suspend (config: AdConfig?) -> Unit
) : LifecycleObserver {

    /**
     * Set true once a show starts. Only stopSmallAdCheck resets it.
     */
    @Volatile
    private var showing = false

    @Volatile
    private var adDeferred: Deferred<AdConfig?>? = null

    init {
        // Registering in init makes the annotated methods receive events from construction on.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        AdLog.d("ForAdCheckAdapter >>> destroy() ---> ")
        lifecycle.removeObserver(this)
    }

    private suspend fun checkSmallAdShow() = withContext(Dispatchers.Main) {
        // A resume after a pause without a stop ends the earlier loop, which stop() no longer holds.
        adDeferred?.cancel()
        adDeferred = async(Dispatchers.Main) {
            // If a show already started, skip polling and hand null to dealShow.
            if (showing) return@async null
            delay(1000L)
            // Poll once per second until an ad for this place is available or a show has started
            while (true) {
                AdLog.d("ForAdCheckAdapter >>> checkSmallAdShow() ---> Loop check pool have small ad?")
                if (AdManager.isAdLoaded(placeId)) {
                    AdLog.d("ForAdCheckAdapter >>> checkSmallAdShow() ---> There is a small ad")
                    showing = true
                    return@async AdManager.show(placeId)
                } else {
                    if (showing) return@async null
                    delay(1000L)
                }
            }
            @Suppress("UNREACHABLE_CODE")
            null
        }
        // If stop or a later resume cancels the job, await throws CancellationException and
        // dealShow is not called.
        val adConfig = adDeferred?.await()
        dealShow(adConfig)
    }

    private suspend fun stopSmallAdCheck() = withContext(Dispatchers.IO) {
        adDeferred?.cancel()
        showing = false
        adDeferred = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // launchWhenResumed suspends this block while the lifecycle is below RESUMED.
        lifecycleScope.launchWhenResumed {
            AdLog.d("ForAdCheckAdapter >>> resume() ---> ")
            checkSmallAdShow()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        lifecycleScope.launch {
            AdLog.d("ForAdCheckAdapter >>> stop() ---> ")
            stopSmallAdCheck()
        }
    }
}
