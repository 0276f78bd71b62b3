/*
 * Drives HomeVModel through connect, failure, auto-disconnect, traffic limit and byte counting
 * against local ports, granting the VPN permission by answering its request. Reports are read over
 * HTTP from whatever Backend listens on 18080, so a Backend that another test class started serves
 * as well. lastConfCount lives in the companion because JUnit makes a new instance per test.
 */
package proxycore

import launch.waitIdle
import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import backend.Backend
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.bean.Profile
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.ui.vm.HomeVModel
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProxyConnectTest {

    private lateinit var vm: HomeVModel

    @Before
    fun setUp() {
        // The backend stand-in: this test's own, or one another run here already has up.
        try { Backend.start() } catch (e: java.net.BindException) { }
        // The app's start fetches the config, which writes the limits: let it land first.
        waitIdle(5000) { confCount() > lastConfCount }
        // For example, the first test waits for at least one fetch and may store 1, so the next
        // test waits for a second one; a timeout does not fail, it just moves on.
        lastConfCount = confCount()
        Thread.sleep(500)
        // Resets usage and subscription keys that an earlier test may have set, so limits start
        // from a free user with no traffic.
        sp.edit { remove("USED_PROXY_FLOW"); remove("PROXY_SUBS_VALID"); putBoolean("PROXY_SUBS_PRO", false) }
        vm = HomeVModel()
    }

    @After
    fun tearDown() {
        if (!::vm.isInitialized) return
        runBlocking { vm.stopProxy(false) }
        waitIdle { vm.connectionState.value == 99 }
        UniteProxyManager.onDestroy(vm)
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private fun confCount() =
        Regex("/speed/conf").findAll(URL("http://127.0.0.1:18080/_reports").readText()).count()

    /**
     * Returns once the permission is granted, without waiting for any state, so each test waits
     * for the state it expects.
     */
    private fun connect(port: Int, protocol: Int) = runBlocking {
        HomeVModel.serverLiveData.value = BaseServer(
            host = "127.0.0.1", country = "US", alisa_name = "Test Alias",
            oports = "tcp:$port,udp:$port", tports = "udp:$port"
        )
        D101ConfigManager.produceConnectPrivacy(listOf(ConnectProfile(1, listOf(Profile(protocol, port, 2)))))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm.initCore(UniteProxyInstance(activity))
        vm.startProxy()
        // Under Robolectric VpnService.prepare asks for the permission: the user grants it.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun connectsShowsNotificationReportsAndDisconnects() {
        connect(18444, 2)
        assertTrue(waitIdle { vm.connectionState.value == 100 })
        val nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        assertTrue(waitIdle {
            shadowOf(nm).allNotifications.any {
                val extras = it.extras
                // Matches the notification whose title starts with the server's alias and whose
                // text shows a per-second figure.
                extras.getCharSequence("android.title").toString().startsWith("Test Alias") &&
                    extras.getCharSequence("android.text").toString().contains("/s")
            }
        })
        // The report reaches the backend stand-in (this test's, or one already running here),
        // with the phone's advertising id and ANDROID_ID.
        assertTrue(waitIdle(10000) {
            // The reports endpoint returns a JSON array of entries with path and body, and the
            // wait passes once a /client/useserver report names the alias and carries both ids.
            JsonParser.parseString(URL("http://127.0.0.1:18080/_reports").readText()).asJsonArray.any {
                val body = it.asJsonObject["body"]
                it.asJsonObject["path"].asString == "/client/useserver" && body.toString().contains("Test Alias") &&
                    body.asJsonObject["adId"].asString.isNotEmpty() && body.asJsonObject["andId"].asString.isNotEmpty()
            }
        })
        runBlocking { vm.stopProxy(false) }
        assertTrue(waitIdle { vm.connectionState.value == 99 })
    }

    @Test
    fun closedPortsFail() {
        connect(18999, 1)
        // Nothing is expected to answer on 18999, so the connect ends in 103.
        assertTrue(waitIdle { vm.connectionState.value == 103 })
        // Every target was tried and none answered (app start may swap in the server's profiles).
        val infos = UniteProxyManager.instance.connectInfos
        // The isNotEmpty guard matters because none on an empty list is true, so without it a
        // connect that tried nothing would pass.
        assertTrue(infos.isNotEmpty() && infos.none { it.isReachable })
    }

    @Test
    fun autoDisconnectWorkStopsConnection() {
        // With a limit time of 0, the connection is expected to come up and then drop to 99 within
        // the 15 s wait below.
        sp.edit { putInt("PROXY_LIMIT_TIME", 0) }
        connect(18443, 1)
        assertTrue(waitIdle { vm.connectionState.value == 100 })
        assertTrue(waitIdle(15000) { vm.connectionState.value == 99 })
    }

    @Test
    fun trafficLimitStopsFreeUserOnly() {
        // Sets a limit of 1 and 2,000,000 used, with a pro subscription valid for another hour
        // (3,600,000 ms), and the connection must survive that.
        sp.edit { putInt("PROXY_LIMIT", 1); putLong("USED_PROXY_FLOW", 2_000_000); putBoolean("PROXY_SUBS_PRO", true)
            putLong("PROXY_SUBS_VALID", System.currentTimeMillis() + 3_600_000) }
        connect(18444, 2)
        assertTrue(waitIdle { vm.connectionState.value == 100 })
        Thread.sleep(2500)
        // After 2.5 s, half a second more must pass without any state other than 100.
        assertTrue(!waitIdle(500) { vm.connectionState.value != 100 })
        sp.edit { putBoolean("PROXY_SUBS_PRO", false); remove("PROXY_SUBS_VALID") }
        assertTrue(waitIdle { vm.connectionState.value == 99 })
    }

    @Test
    fun bytesAreCountedPastTwoGibAndNotByAClearedModel() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = ViewModelStore()
        // Made through a ViewModelProvider on its own store, so store.clear below clears it as
        // leaving Home would.
        val old = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[HomeVModel::class.java]
        runBlocking { old.initCore(UniteProxyInstance(activity)); vm.initCore(UniteProxyInstance(activity)) }
        // Home was left and opened again: only the new model counts.
        store.clear()
        assertFalse(UniteProxyManager.onDestroy(old))
        // A free user's day past 2 GiB, under the 10 GiB default.
        sp.edit { putLong("USED_PROXY_FLOW", Int.MAX_VALUE.toLong()) }
        vm.onByteCountChange(0, 0, 1_000_000, 0)
        // Int.MAX_VALUE is 2,147,483,647, and adding 1,000,000 must give 2,148,483,647 as a Long,
        // where an Int sum would wrap negative.
        assertEquals(Int.MAX_VALUE + 1_000_000L, sp.getLong("USED_PROXY_FLOW", 0))
    }

    companion object {
        /**
         * Number of /speed/conf requests seen by the previous setUp, kept across test instances.
         */
        private var lastConfCount = 0
    }
}
