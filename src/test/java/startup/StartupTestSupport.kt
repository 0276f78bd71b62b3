/*
 * Provides the polling wait the startup tests rely on, which runs queued main-looper work between
 * checks, and a reader of the app filter's blocked apps.
 */
package startup

import android.os.Looper
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.app
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (LiveData posts) until [done] holds; fails after [millis]. */
fun waitFor(what: String, millis: Long = 40_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    // done is tested first, so a condition that already holds returns at once. Otherwise check
    // throws IllegalStateException naming what once millis have passed.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

fun filterApps(): Set<String> = UniteProxyManager.proxyConfig.getFilterApps(app)
