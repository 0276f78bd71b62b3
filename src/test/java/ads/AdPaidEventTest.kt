/*
 * Brings up a VPN connection through HomeVModel against the local Backend before each test, tears
 * it down after, and checks what Backend receives at /client/advalue when
 * AdmobPaidEventListener.onPaidEvent fires. The connect path sets a server and connect profile on
 * port 18443, binds a UniteProxyInstance to a bare activity, starts the proxy and grants the VPN
 * permission by answering its activity-for-result request. The block-self test writes
 * IS_BLOCK_SELF only after the connection is up, because setup clears all preferences.
 */
package ads

import launch.waitIdle
import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import backend.Backend
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101ads.AdState
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.bean.Profile
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.ui.vm.HomeVModel
import com.google.android.gms.ads.AdValue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The paid-event report of an ad shown while the VPN is connected. */
@RunWith(RobolectricTestRunner::class)
class AdPaidEventTest {
    private lateinit var vm: HomeVModel

    @Before
    fun connect() {
        Backend.start()
        // The start's configs (the bundled one, then the backend's) write IS_BLOCK_SELF: let both land first.
        waitIdle { sp.getInt("CONFIG_INTERNAL", 0) != 0 && Backend.received("/speed/conf").isNotEmpty() }
        // The wait only shows that the request reached Backend; this pause gives the app time to
        // apply the answer before the preferences are wiped.
        Thread.sleep(500)
        // Clears whatever the start wrote, IS_BLOCK_SELF included, so each test begins with no
        // preferences; commit makes the clear synchronous.
        sp.edit().clear().commit()
        vm = HomeVModel()
        HomeVModel.serverLiveData.value = BaseServer(
            host = "127.0.0.1", country = "US", alisa_name = "Ad Test VPS", oports = "tcp:18443", tports = "tcp:18443"
        )
        runBlocking { D101ConfigManager.produceConnectPrivacy(listOf(ConnectProfile(1, listOf(Profile(1, 18443, 2))))) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        runBlocking { vm.initCore(UniteProxyInstance(activity)) }
        runBlocking { vm.startProxy() }
        shadowOf(Looper.getMainLooper()).idle()
        // Idling ran the start's main-thread work, which asked for the VPN permission; answering
        // with RESULT_OK is the user granting it.
        val ask = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(waitIdle { vm.connectionState.value == 100 })
    }

    @After
    fun disconnect() {
        runBlocking { vm.stopProxy(false) }
        // Waiting for 99 before onDestroy lets the stop finish; Backend.stop then frees the port
        // for the next test's Backend.start.
        waitIdle { vm.connectionState.value == 99 }
        UniteProxyManager.onDestroy(vm)
        Backend.stop()
    }

    @Test
    fun paidEventIsReportedWithTheConnectedVps() {
        // The connect must already have recorded the server's host, and the report's ip below is
        // expected to match it.
        assertEquals("127.0.0.1", AdState.vpsIp)
        AdmobPaidEventListener("Interstitial", "standin/paid-int", true)
            .onPaidEvent(AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1500L))
        assertTrue(waitIdle(6000) { Backend.received("/client/advalue").isNotEmpty() })
        val ad = Backend.received("/client/advalue")[0].body!!.asJsonObject.getAsJsonArray("adList")[0].asJsonObject
        assertEquals("standin/paid-int", ad["adunit"].asString)
        assertEquals("127.0.0.1", ad["ip"].asString)
        assertEquals(1500L, ad["valueMicros"].asLong)
    }

    @Test
    fun paidEventIsNotReportedWhenBlockSelfIsSet() {
        sp.edit().putBoolean("IS_BLOCK_SELF", true).commit()
        AdmobPaidEventListener("Interstitial", "standin/paid-int", true)
            .onPaidEvent(AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1500L))
        // This is a fixed wait, so the empty check can only show that nothing arrived within these
        // 3.5 seconds.
        Thread.sleep(3500)
        assertTrue(Backend.received("/client/advalue").isEmpty())
    }
}
