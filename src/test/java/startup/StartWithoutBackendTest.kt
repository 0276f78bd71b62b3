/*
 * Runs an app start with Backend stopped and checks the fallbacks. First come the bundled config
 * and black list, with "-" stored as the IP. Then D101ConfigManager.requestConfig must prefer a
 * saved config file over the bundled one, and use the bundled one again once the saved file can't
 * be decrypted.
 */
package startup

import backend.Backend
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101net.bean.ConfigBean
import com.free.speedfiy.manager.D101ConfigManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App start with the backend stand-in stopped: saved config first, then the bundled one. */
@RunWith(RobolectricTestRunner::class)
class StartWithoutBackendTest {

    @Test
    fun stoppedBackendUsesSavedThenBundledData() {
        // Stopping is harmless when nothing runs, and it also stops a Backend left running by an
        // earlier class in the same JVM.
        Backend.stop()
        // Fresh install: no saved file, so the bundled ConfigData and BlackData are used.
        waitFor("bundled config") { sp.getInt("CONFIG_INTERNAL", 0) == 60 }
        waitFor("bundled black list") { filterApps().contains("com.example.bundled.blocked") }
        waitFor("ip failure") { sp.getString("S_P_I_P", null) == "-" }
        Thread.sleep(1000) // lets the start's own config jobs finish

        runBlocking {
            // 45 differs from both 30 and 60, so reading 45 back proves requestConfig used the
            // saved file.
            D101ConfigManager.saveConfigToFile(ConfigBean(configInterval = 45))
            D101ConfigManager.requestConfig()
        }
        assertEquals(45, sp.getInt("CONFIG_INTERNAL", 0))

        // An unreadable saved file falls through to the bundled config.
        File(app.filesDir, "configFile.txt").writeText("not encrypted")
        runBlocking { D101ConfigManager.requestConfig() }
        // Plain text fails decryption, so the interval returns to the bundled 60.
        assertEquals(60, sp.getInt("CONFIG_INTERNAL", 0))
    }
}
