/*
 * Runs the app once, end to end, with AppDriver, printing each activity as onFront fires and then
 * the texts and screenshot of the screen it ends on. Backend.stop sits in finally, so the port is
 * freed even when the launch throws.
 */
package launch

import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test run): starts the backend stand-in, lets
 * Robolectric create App, launches the manifest's launcher activity, runs the main looper, prints
 * each activity that comes to the front with its visible texts, and saves a PNG of the screen that
 * it reaches. -Dlaunch.millis sets how long it runs (default 15000), -Dlaunch.out the PNG folder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        Backend.start()
        try {
            val driver = AppDriver()
            driver.onFront = { println("== front: ${it.javaClass.name}") }
            driver.launch()
            // Long.getLong reads the system property, and the default 15000 is 150 looper steps of
            // 100 ms.
            driver.run(java.lang.Long.getLong("launch.millis", 15_000L))
            val front = driver.front ?: error("no activity at the front")
            println("== reached: ${front.javaClass.name}")
            // Each text is flattened to one line and cut to 100 characters.
            AppDriver.visibleTexts(front).forEach { println("   text: " + it.replace("\n", " ").take(100)) }
            // The PNG is named after the activity's simple class name.
            val out = File(System.getProperty("launch.out", "target/launch"), front.javaClass.simpleName + ".png")
            println("== screenshot: ${AppDriver.screenshot(front, out).absolutePath}")
        } finally {
            Backend.stop()
        }
    }
}
