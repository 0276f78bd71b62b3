/*
 * Drives the whole app from launch with the backend started and checks where ads appear. The
 * splash must show the start interstitial before Home appears. Home and Location must then each
 * render a native ad in smallAdContainer. Back on Location shows an extra interstitial before the
 * screen finishes.
 */
package ads

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.LocationActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.google.android.gms.ads.nativead.NativeAdView
import com.speedfiypro.app.R
import launch.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The ad job run from the app's start, with the backend stand-in's ad config. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AdFlowTest {

    /**
     * Returns the first text found depth-first in the latest showing dialog, or null when no
     * dialog is up.
     */
    private fun shownAdText(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        fun walk(v: View): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return dialog.window?.decorView?.let { walk(it) }
    }

    @Test
    fun splashShowsStartAdThenHomeAndLocationShowSmallAdsAndBackShowsExtraAd() {
        // The backend is stopped in finally, so a failed assertion doesn't leave it running for
        // other tests.
        Backend.start()
        try {
            // Privacy is pre-agreed so the splash goes on to its ad.
            sp.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
            val driver = AppDriver()
            driver.launch()
            var startAdShown = false
            // Up to 25 s of simulated time in 200 ms steps for the splash to reach Home.
            var left = 25_000
            while (left > 0 && driver.front !is HomeActivity) {
                driver.run(200)
                left -= 200
                // Only an interstitial seen while the splash is in front counts as the start ad.
                if (driver.front is StartActivity && shownAdText() == "Interstitial ad") startAdShown = true
            }
            assertTrue("start interstitial shown on the splash", startAdShown)
            val home = driver.front as HomeActivity
            // Gives the native ad 4 s to load and be attached.
            driver.run(4000)
            assertTrue(home.findViewById<ViewGroup>(R.id.smallAdContainer).getChildAt(0) is NativeAdView)

            val location = driver.start(Intent(home, LocationActivity::class.java))
            driver.run(4000)
            assertTrue(location.findViewById<ViewGroup>(R.id.smallAdContainer).getChildAt(0) is NativeAdView)
            // Back must first show the interstitial with the screen still alive; the screen
            // finishes only after a further 1.5 s.
            location.onBackPressed()
            driver.run(400)
            assertTrue("extra interstitial on back", shownAdText() == "Interstitial ad" && !location.isFinishing)
            driver.run(1500)
            assertTrue(location.isFinishing)
        } finally {
            Backend.stop()
        }
    }
}
