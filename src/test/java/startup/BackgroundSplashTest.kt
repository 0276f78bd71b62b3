/*
 * Uses two empty activities to check when StartActivity is started. Nothing starts when A hands
 * over to B, because B is resumed before A stops. Nothing starts while B stops with no screen in
 * front either. Only B's restart and resume start StartActivity.
 */
package startup

import android.app.Activity
import com.free.speedfiy.ui.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The splash comes back when the app returns from the background, not when one screen opens
 * another, and not while the app is in the background (that would pull it back to the front).
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSplashTest {
    class ScreenA : Activity()
    class ScreenB : Activity()

    @Test
    fun splashOnlyAfterBackground() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val a = Robolectric.buildActivity(ScreenA::class.java).setup()
        // A opens B: A pauses and stops while B is in front.
        a.pause()
        val b = Robolectric.buildActivity(ScreenB::class.java).setup()
        /**
         * A stops only after B is set up, so at no point is every screen stopped during the
         * hand-over.
         */
        a.stop()
        assertNull(app.nextStartedActivity)
        // B goes to the background with the app, then comes back.
        b.pause().stop()
        assertNull(app.nextStartedActivity)
        b.restart().resume()
        assertEquals(StartActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }
}
