/*
 * Unit tests of AdManager's load, fail-over, caching, click limit and small-ad checks. Each test
 * configures one place whose sources are tried in order, then waits on the main looper until the
 * place has an ad or the AdLog lines show every source failed. Preferences are cleared before each
 * test, so subscription and limit flags don't carry over.
 */
package ads

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.config.AdConfig
import com.free.d101ads.config.AdInstance
import com.free.d101base.expand.ActivityLifecycleImpl
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.utils.AdLog
import com.free.d101base.utils.AdLogHandler
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.speedfiypro.app.R
import kotlinx.coroutines.runBlocking
import launch.waitFor as runLooperFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Runs on a bare Application so no app start-up code runs before setUp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {

    @Before
    fun setUp() {
        // Clearing preferences drops flags such as PROXY_SUBS_PRO that a previous test set.
        app = RuntimeEnvironment.getApplication()
        sp.edit().clear().commit()
        AdLog.handler = object : AdLogHandler() {
            override fun onNoMatch(code: Int, message: String?) = true
        }
        ShadowLog.clear()
    }

    /**
     * Builds one enabled place whose sources, given as type and id pairs, are tried in the given
     * order; limit is the click limit the T4 test exercises.
     */
    private fun configure(limit: Int, place: String, vararg sources: Pair<String, String>) {
        val instance = AdInstance().apply {
            adPlace = place
            adState = true
            adList = sources.map { AdConfig(it.first, it.second, 1, 30, place) }
        }
        AdManager.updateAdConfig(limit, mapOf(place to instance))
    }

    /**
     * Idles the main looper until cond holds; after 5 s of wall time check throws
     * IllegalStateException.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Only messages under the AdLog tag are read, as the assertions match their text.
     */
    private fun logs() = ShadowLog.getLogsForTag("AdLog").map { it.msg }

    @Test
    fun failingSourceFallsOverToTheNextWhichIsCachedAndShownOnce() {
        // The test expects the interstitial source to fail and the native one to load.
        configure(3, "AD_T1", "int" to "standin/t1-int-fail", "nav" to "standin/t1-nav")
        AdManager.load("AD_T1")
        waitFor { AdManager.isAdLoaded("AD_T1") }
        assertTrue(logs().any { it.contains("AD_T1 :Admob inter load fail") })

        // show() returns the cached ad; the !! fails the test if none was loaded.
        val shown = runBlocking { AdManager.show("AD_T1") }!!
        assertEquals("standin/t1-nav", shown.id)
        assertTrue(shown.ad is NativeAd)
        // show() takes the ad out of the cache (a reload starts for the place)
        assertFalse(AdManager.getCachedAd("AD_T1") === shown)
    }

    @Test
    fun placeWhoseSourcesAllFailTriesEachAndEndsWithoutAd() {
        // Both sources are expected to fail, so the place ends with the all-failed log line.
        configure(3, "AD_T2", "ban" to "standin/t2-ban-fail", "nav" to "standin/t2-nav-fail")
        AdManager.load("AD_T2")
        waitFor { logs().any { it.contains("AD_T2's all ad load fail") } }
        assertTrue(logs().any { it.contains("AD_T2 :Admob nav load fail") })
        // The first source tried is the banner, as listed first.
        assertTrue(logs().any { it.contains("start load AD_T2") && it.contains("ban") })
        assertFalse(AdManager.isAdLoaded("AD_T2"))
        assertEquals(null, runBlocking { AdManager.show("AD_T2") })
    }

    @Test
    fun subscribedUserLoadsNoAd() {
        // The same flag savePurchase writes for a bought subscription.
        sp.edit().putBoolean("PROXY_SUBS_PRO", true).commit()
        configure(3, "AD_T3", "nav" to "standin/t3-nav")
        // join waits for the load job, so the checks see its finished state.
        runBlocking { AdManager.load("AD_T3").join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AdManager.isAdLoaded("AD_T3"))
        assertFalse(logs().any { it.contains("start load AD_T3") })
    }

    @Test
    fun nativeSourceIsSkippedOnceTheDailyClickLimitIsReached() {
        // With limit 1 and one reported click, the native source is skipped and the banner loads
        // instead.
        configure(1, "AD_T4", "nav" to "standin/t4-nav", "ban" to "standin/t4-ban")
        AdManager.reportAdClick()
        assertFalse(BaseAdManager.isClickNumWithinLimit())
        AdManager.load("AD_T4")
        waitFor { AdManager.isAdLoaded("AD_T4") }
        assertTrue(AdManager.getCachedAd("AD_T4")!!.ad is AdView)
    }

    @Test
    fun maxSourcesFailOverAndTheMaxNativeAdIsRendered() {
        // Registered so the ad code can find the current activity; it is unregistered at the end.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleImpl)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        configure(3, "AD_T7", "applovin_int" to "standin/t7-max-int-fail", "applovin_nav" to "standin/t7-max-nav")
        AdManager.load("AD_T7")
        waitFor { AdManager.isAdLoaded("AD_T7") }
        assertTrue(logs().any { it.contains("AD_T7 :Applovin inter load fail") })
        val container = FrameLayout(activity)
        // Attaching the cached native ad must produce a MaxNativeAdView in the container.
        NavViewAdapter.Builder.INSTANCE.attach(AdManager.getCachedAd("AD_T7")!!, container, activity.lifecycle)
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
        app.unregisterActivityLifecycleCallbacks(ActivityLifecycleImpl)
    }

    @Test
    fun splashGoesHomeWhenItsStartAdIsNoInterstitial() {
        // Privacy is pre-agreed so the splash goes on to its start ad.
        sp.edit().putBoolean("IS_AGREE_PRIVACY", true).putInt("START_ANIM_LIMIT", 1).commit()
        configure(3, "AD_START", "nav" to "standin/start-nav")
        AdManager.load("AD_START")
        waitFor { AdManager.isAdLoaded("AD_START") }
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // runLooperFor runs the looper for up to 10 s until the splash finishes, then the next
        // started activity must be Home.
        assertTrue(runLooperFor(10000) { start.isFinishing })
        assertEquals(HomeActivity::class.java.name, shadowOf(start).nextStartedActivity?.component?.className)
    }

    @Test
    fun smallAdCheckEndsWhenTheScreenStopsAfterAPauseAndResume() {
        configure(3, "AD_T8", "nav" to "standin/t8-nav")
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        var shown = 0
        // Counts each time the check reports a shown ad.
        ForSmallAdCheckAdapter(screen.get().lifecycle, screen.get().lifecycleScope, "AD_T8") { shown++ }
        runLooperFor(300) { false }
        // Paused and resumed (a dialog over it), then stopped: no check may go on behind it.
        screen.pause().resume()
        runLooperFor(300) { false }
        // The screen is stopped before the ad loads, so any later call of the callback would come
        // from a check still running.
        screen.pause().stop()
        runLooperFor(300) { false }
        AdManager.load("AD_T8")
        // Waits for the load, or a show, then gives a show 1.5 s more to happen.
        runLooperFor(8000) { AdManager.isAdLoaded("AD_T8") || shown > 0 }
        runLooperFor(1500) { shown > 0 }
        // No show may happen behind a stopped screen, even with an ad loaded.
        assertEquals(0, shown)
        assertTrue(AdManager.isAdLoaded("AD_T8"))
    }
}
