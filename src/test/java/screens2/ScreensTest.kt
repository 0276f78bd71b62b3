/*
 * Starts single screens of the app under Robolectric against the local Backend server and checks
 * what each shows and which intents its rows start. Each test builds an activity with
 * buildActivity(...).setup(), waits with waitFor until background work has filled the views, and
 * counts the HTTP requests a screen made through Backend.received. Tests share state beyond one
 * activity: the sp preferences, packages added with install, HomeVModel.serverLiveData and
 * BillingClient.testOwnedProducts. The subscription test clears testOwnedProducts in a finally
 * block so that later tests see no owned product.
 */
package screens2

import launch.waitFor
import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.android.billingclient.api.BillingClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.ui.activity.AboutActivity
import com.free.speedfiy.ui.activity.AccountActivity
import com.free.speedfiy.ui.activity.LocationActivity
import com.free.speedfiy.ui.activity.MenuActivity
import com.free.speedfiy.ui.activity.NetPerformActivity
import com.free.speedfiy.ui.activity.ProxyFilterActivity
import com.free.speedfiy.ui.activity.SubscriptActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.speedfiypro.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() {
        // Written before every activity is built, so each test starts from the same EXTRA_SHOW_AD
        // value whatever an earlier test left in the preferences.
        sp.edit { putBoolean("EXTRA_SHOW_AD", false) }
    }

    /**
     * Registers each name with Robolectric's package manager as an installed app, with packageName
     * set on both the PackageInfo and its ApplicationInfo, so screens that list installed apps can
     * find it.
     */
    private fun install(vararg pkgs: String) = pkgs.forEach { pkg ->
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = pkg }
        })
    }

    /**
     * Scrolling first makes the RecyclerView bind a holder for that position, and the 200 ms pause
     * lets layout run. findViewHolderForAdapterPosition returns null for an unbound row, and the
     * !! would then throw.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        // The condition never holds, so this only waits out the 200 ms. waitFor must return false
        // on timeout rather than throw, or every such pause would fail the test.
        waitFor(200) { false }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun locationShowsBackendAnswerAndRefreshes() {
        val location = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        assertTrue(waitFor(30000) { location.binding.mIpText.text == "127.0.0.1" && location.binding.mRefresh.isEnabled })
        val info = location.binding.infoView
        assertEquals("Los Angeles", info.cityValue.text)
        assertEquals("California", info.regionValue.text)
        assertEquals("34.0522", info.latValue.text)
        assertTrue(location.binding.mFlag.drawable != null)
        // Backend.received is never cleared between tests, so the refresh is judged against this
        // count. After a 1.2 s pause, one click must add exactly one request.
        val before = Backend.received("/speed/utils/ipJson").size
        waitFor(1200) { false }
        location.binding.mRefresh.performClick()
        assertTrue(waitFor { Backend.received("/speed/utils/ipJson").size == before + 1 && location.binding.mRefresh.isEnabled })
    }

    @Test
    fun menuRowsOpenTheirScreensAndIntents() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        waitFor(300) { false }
        val list = menu.binding.menuRecycler
        // Clicks the menu row at the given data index and returns the intent that click started,
        // taken from Robolectric's record of started activities.
        fun open(row: Int): Intent {
            list.row(row + 1).performClick()  // row 0 is the header
            return shadowOf(menu).nextStartedActivity
        }
        assertEquals(AccountActivity::class.java.name, open(0).component?.className)
        assertEquals(ProxyFilterActivity::class.java.name, open(1).component?.className)
        // Rows 2 and 3 carry the intent to be sent in EXTRA_INTENT, as Intent.createChooser does.
        // Row 2 holds an ACTION_SENDTO, and row 3 holds a share text ending in
        // id=com.speedfiypro.app.
        assertEquals(Intent.ACTION_SENDTO, open(2).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val share = open(3).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.speedfiypro.app"))
        assertEquals(AboutActivity::class.java.name, open(4).component?.className)
        // Row 5 must start an intent whose data URI is the privacy_address string.
        assertEquals(menu.getString(R.string.privacy_address), open(5).data.toString())

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(about.getString(R.string.about_us), about.binding.toolbar.title)
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // With no owned product, the account screen must show the free label. The subscription
        // test below shows the vip label once a product is owned.
        assertEquals(account.getString(R.string.free), account.binding.vipStatus.text)
    }

    @Test
    fun appFilterTogglesOneAndAllAndKeepsTheChoice() {
        install("com.example.one", "com.example.two")
        val controller = Robolectric.buildActivity(ProxyFilterActivity::class.java).setup()
        val list = controller.get().binding.appInfoRecycler
        // The adapter is read on each call rather than kept, so each check sees whatever adapter
        // the list holds at that moment.
        fun adapter() = list.adapter as BaseQuickAdapter<FilterBean, *>
        assertTrue(waitFor { list.adapter != null })
        waitFor(300) { false }
        val one = adapter().data.indexOfFirst { it.appPackageName == "com.example.one" }
        // On a first open every listed app is selected, including both installed packages.
        assertTrue(adapter().data.all { it.isSelected })
        // Data index one is at row one + 1 because row 0 is the select-all header. The header's
        // allCheckImg must clear as soon as any app is unselected.
        list.row(one + 1).performClick()
        assertTrue(waitFor { !adapter().data[one].isSelected })
        assertFalse(list.row(0).findViewById<View>(R.id.allCheckImg)!!.isSelected)
        // The choice is expected to reach UniteProxyManager's app filter once the screen pauses.
        // After that, only com.example.two of the pair is proxied.
        controller.pause()
        assertTrue(waitFor { UniteProxyManager.getAppFilter().getProxyApps(app).contains("com.example.two") })
        assertFalse(UniteProxyManager.getAppFilter().getProxyApps(app).contains("com.example.one"))
        // Fully destroyed, so the next build is a fresh open that must read the stored choice
        // back.
        controller.stop().destroy()

        val again = Robolectric.buildActivity(ProxyFilterActivity::class.java).setup()
        val list2 = again.get().binding.appInfoRecycler
        assertTrue(waitFor { list2.adapter != null })
        waitFor(300) { false }
        val data = (list2.adapter as BaseQuickAdapter<FilterBean, *>).data
        assertFalse(data.first { it.appPackageName == "com.example.one" }.isSelected)
        assertTrue(data.first { it.appPackageName == "com.example.two" }.isSelected)
        // data was taken once above, so this wait only passes if select-all changes those same
        // FilterBean objects rather than a new list. The choice is also stored as
        // SELECT_ALL_PROXY.
        list2.row(0).findViewById<View>(R.id.allCheckImg)!!.performClick()
        assertTrue(waitFor { data.all { it.isSelected } })
        assertTrue(sp.getBoolean("SELECT_ALL_PROXY", false))
    }

    @Test
    fun netPerformFillsLossLatencyTypeAndAppChecks() {
        // Only com.android.chrome is installed, and the two app checks below expect success for
        // one and error2 for the other. The phone-state permission is granted for the network type
        // read.
        install("com.android.chrome")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Home's server is the backend stand-in's host: the phone's ping measures it.
        HomeVModel.serverLiveData.value = BaseServer(host = "127.0.0.1")
        val net = Robolectric.buildActivity(NetPerformActivity::class.java).setup().get()
        val b = net.binding
        // Both status marks showing is taken as every check having finished, with up to 20 s
        // allowed.
        assertTrue(waitFor(20000) { b.websiteStatusImg.visibility == View.VISIBLE && b.proxyStatusImg.visibility == View.VISIBLE })
        // Loss must read exactly 0%, and latency must be some whole number followed by ms, such as
        // 3ms.
        assertEquals("0%", b.packetValue.text)
        assertTrue(b.latencyValue.text.matches(Regex("\\d+ms")))
        assertEquals("Wifi", b.status.text)
        assertEquals(net.getString(R.string.secure), b.dnsValue.text)
        assertEquals(net.getString(R.string.success), b.googleValue.text)
        assertEquals(net.getString(R.string.error2), b.faceValue.text)
    }

    @Test
    fun subscriptionListsPricesAndAPurchaseEndsUnpaid() {
        val sub = Robolectric.buildActivity(SubscriptActivity::class.java).setup().get()
        waitFor(300) { false }
        assertEquals(3, sub.binding.priceRecycler.adapter!!.itemCount)
        sub.binding.priceRecycler.row(2).performClick()
        // Picking row 2 must select prices[2] and leave prices[1] unselected.
        assertTrue(sub.prices[2].isSelect && !sub.prices[1].isSelect)
        sub.binding.purchase.performClick()
        waitFor(300) { false }
        // With nothing owned, the flag must be false. The default of true makes a missing key fail
        // this check as well.
        assertFalse(sp.getBoolean("PROXY_SUBS_PRO", true))

        // Only a product the test marks as owned is paid; the stored state then follows it.
        BillingClient.testOwnedProducts += "vip_month"
        try {
            val paid = Robolectric.buildActivity(SubscriptActivity::class.java).setup().get()
            waitFor(300) { false }
            assertTrue(sp.getBoolean("PROXY_SUBS_PRO", false))
            // The stored expiry must lie more than 29 days ahead: 29L * 24 * 3600_000 =
            // 2,505,600,000 ms. This is kept in Long because it exceeds Int's 2,147,483,647.
            assertTrue(sp.getLong("PROXY_SUBS_VALID", 0) > System.currentTimeMillis() + 29L * 24 * 3600_000)
            val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
            assertEquals(account.getString(R.string.vip), account.binding.vipStatus.text)
            paid.finish()
        } finally {
            // testOwnedProducts is shared by every later test in the JVM, so it is emptied even
            // when an assertion above fails.
            BillingClient.testOwnedProducts.clear()
        }
        // Opened again with no owned product, the stored flag must drop back to false.
        Robolectric.buildActivity(SubscriptActivity::class.java).setup()
        waitFor(300) { false }
        assertFalse(sp.getBoolean("PROXY_SUBS_PRO", true))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = Backend.start()
    }
}
