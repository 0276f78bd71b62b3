package proxycore

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.bean.Profile
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.ui.vm.HomeVModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProxyConnectTest {

    private lateinit var vm: HomeVModel

    @Before
    fun setUp() {
        sp.edit { clear() }
        vm = HomeVModel()
    }

    @After
    fun tearDown() {
        runBlocking { vm.stopProxy(false) }
        waitFor { vm.connectionState.value == 99 }
        UniteProxyManager.onDestroy(vm)
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private fun waitFor(ms: Long = 8000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(50)
        }
        return cond()
    }

    private fun connect(port: Int, protocol: Int) = runBlocking {
        HomeVModel.serverLiveData.value = BaseServer(
            host = "127.0.0.1", country = "US", alisa_name = "Test Alias",
            oports = "tcp:$port,udp:$port", tports = "udp:$port"
        )
        D101ConfigManager.produceConnectPrivacy(listOf(ConnectProfile(1, listOf(Profile(protocol, port, 2)))))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm.initCore(UniteProxyInstance(activity))
        vm.startProxy()
    }

    @Test
    fun connectsShowsNotificationReportsAndDisconnects() {
        connect(18444, 2)
        assertTrue(waitFor { vm.connectionState.value == 100 })
        val nm = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(NotificationManager::class.java)
        assertTrue(waitFor {
            shadowOf(nm).allNotifications.any {
                val extras = it.extras
                extras.getCharSequence("android.title").toString().startsWith("Test Alias") &&
                    extras.getCharSequence("android.text").toString().contains("/s")
            }
        })
        assertTrue(waitFor(10000) { Backend.received("/client/useserver").isNotEmpty() })
        runBlocking { vm.stopProxy(false) }
        assertTrue(waitFor { vm.connectionState.value == 99 })
    }

    @Test
    fun closedPortsFail() {
        connect(18999, 1)
        assertTrue(waitFor { vm.connectionState.value == 103 })
        assertEquals(false, UniteProxyManager.instance.connectInfos.single().isReachable)
    }

    @Test
    fun autoDisconnectWorkStopsConnection() {
        sp.edit { putInt("PROXY_LIMIT_TIME", 0) }
        connect(18443, 1)
        assertTrue(waitFor { vm.connectionState.value == 100 })
        assertTrue(waitFor(15000) { vm.connectionState.value == 99 })
    }

    @Test
    fun trafficLimitStopsFreeUserOnly() {
        sp.edit { putInt("PROXY_LIMIT", 1); putInt("USED_PROXY_FLOW", 2_000_000); putBoolean("PROXY_SUBS_PRO", true) }
        connect(18444, 2)
        assertTrue(waitFor { vm.connectionState.value == 100 })
        Thread.sleep(2500)
        assertTrue(!waitFor(500) { vm.connectionState.value != 100 })
        sp.edit { putBoolean("PROXY_SUBS_PRO", false) }
        assertTrue(waitFor { vm.connectionState.value == 99 })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()
    }
}
