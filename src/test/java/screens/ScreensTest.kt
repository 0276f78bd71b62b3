/*
 * Opens the app's screens one at a time under Robolectric against the shared Backend and checks
 * what they show, which activity they start and how their dialogs behave. setUp resets preferences
 * and process-wide flags to those of a fresh start. home waits for the start's server upload,
 * opens HomeActivity, sets the connect profile and pins the server through an observer that
 * tearDown removes. The tests wait with waitFor, which moves the looper clock, so timers and
 * delayed work in the screens run.
 */
package screens

import launch.waitFor
import android.content.Intent
import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.core.content.edit
import androidx.lifecycle.Observer
import backend.Backend
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.bean.Profile
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.free.speedfiy.ui.dialog.AskDisconnectDialog
import com.free.speedfiy.ui.dialog.ConnectFailDialog
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.widget.ScoringStarView
import com.speedfiypro.app.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Count of /client/servers requests before this test, so awaitStartup can tell a new upload
     * from an earlier one.
     */
    private var serverUploads = 0

    @Before
    fun setUp() {
        serverUploads = Backend.received("/client/servers").size
        // Agreeing in advance keeps StartActivity from routing to PrivacyActivity, as the
        // first-run test shows when it clears this flag.
        sp.edit { clear(); putBoolean("IS_AGREE_PRIVACY", true) }
        // The VPN permission counts as granted unless a test says otherwise.
        ShadowVpnService.setPrepareResult(null)
        // Process-wide state that a fresh app start would have.
        StartActivity.isFirstLaunch = true
        mActivityLifecycleImpl.activities.clear()
    }

    /** Advances the main looper (and its clock) until the condition holds or the time is up. */
    private fun server(port: Int) = BaseServer(
        host = "127.0.0.1", country = "US", country_name = "United States", alisa_name = "Test Alias",
        oports = "tcp:$port,udp:$port", tports = "udp:$port"
    )

    /** Home pointed at a test server. */
    /** Waits for the app's startup fetch (its server list upload comes last), which would replace test values. */
    private fun awaitStartup() {
        // Needs one upload more than the baseline; a timeout is not a failure, and the test just
        // goes on after 15 s.
        waitFor(15000) { Backend.received("/client/servers").size > serverUploads }
    }

    private fun home(port: Int): HomeActivity {
        awaitStartup()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A pause that lets Home's own start work run before the test values go in.
        waitFor(1000) { false }
        // Protocol 1 at the given port, matching the server pinned below.
        runBlocking { D101ConfigManager.produceConnectPrivacy(listOf(ConnectProfile(1, listOf(Profile(1, port, 2))))) }
        // A late server list fetch (left over from the app's start) would pick another server.
        val test = server(port)
        // observeForever delivers the current value at once, so the pin sets the test server
        // immediately and puts it back whenever any unequal value is set.
        pin = Observer<BaseServer?> { if (it != test) HomeVModel.serverLiveData.value = test }
        HomeVModel.serverLiveData.observeForever(pin!!)
        D101ProxyManager.loadDoneLiveData.value = true
        return home
    }

    private var pin: Observer<BaseServer?>? = null

    @After
    fun tearDown() {
        // The server LiveData is shared by all tests, and a pin left behind would keep forcing
        // this test's server into the next one.
        pin?.let { HomeVModel.serverLiveData.removeObserver(it) }
    }

    @Test
    fun firstRunShowsPrivacyThenSplash() {
        // Without IS_AGREE_PRIVACY, StartActivity routes to PrivacyActivity.
        sp.edit { clear() }
        // It finishes in onCreate, so (as on a phone) it is never started or resumed.
        val start = Robolectric.buildActivity(StartActivity::class.java).create().get()
        assertTrue(start.isFinishing)
        assertEquals(PrivacyActivity::class.java.name, shadowOf(start).nextStartedActivity.component?.className)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Waits for the policy text to load before agreeing.
        assertTrue(waitFor { privacy.binding.privacyContent.text.startsWith("Privacy Policy") })
        // Agreeing stores the flag, starts StartActivity again and finishes the privacy screen.
        privacy.binding.agreeButton.performClick()
        waitFor(500) { false }
        assertTrue(sp.getBoolean("IS_AGREE_PRIVACY", false))
        assertEquals(StartActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component?.className)
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun splashOpensHome() {
        sp.edit { putInt("START_ANIM_LIMIT", 1) }
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertTrue(waitFor(15000) {
            // Drains the started intents until null, and any stops at the first HomeActivity.
            generateSequence { shadowOf(start).nextStartedActivity }
                .any { it.component?.className == HomeActivity::class.java.name }
        })
        assertTrue(start.isFinishing)
    }

    @Test
    fun connectRunsTimerOpensResultAndAsksBeforeDisconnect() {
        val home = home(18443)
        home.binding.toggleBtn.performClick()
        assertTrue(waitFor { home.viewModel.connectionState.value == 100 })
        // A string comparison works because the timer text is fixed-width: "00:00:10" sorts after
        // "00:00:02" just as 10 s follows 2 s.
        assertTrue(waitFor { home.binding.downTimeTxt.text.toString() >= "00:00:02" })
        assertTrue(waitFor {
            generateSequence { shadowOf(home).nextStartedActivity }
                .any { it.component?.className == ResultActivity::class.java.name }
        })
        // While connected, a tap asks first, and the state stays 100 until the dialog's confirm is
        // tapped.
        home.binding.toggleBtn.performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? AskDisconnectDialog)?.isShowing == true })
        assertEquals(100, home.viewModel.connectionState.value)
        (ShadowDialog.getLatestDialog() as AskDisconnectDialog).binding.sureImg.performClick()
        assertTrue(waitFor { home.viewModel.connectionState.value == 99 })
        // Once the state is 99, the toggle shows the not-connected text again.
        assertTrue(waitFor { home.binding.toggleBtn.text == home.getString(com.speedfiypro.app.R.string.p_not_connected) })
    }

    @Test
    fun failedConnectOffersRetry() {
        val home = home(18999)
        home.binding.toggleBtn.performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? ConnectFailDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as ConnectFailDialog
        // Taps within a second of the last one are dropped by the click actor.
        waitFor(3000) { false }
        dialog.binding.tryAgain.performClick()
        // Tapping retry dismisses the dialog at once, and it shows again only after the new
        // attempt fails.
        assertFalse(dialog.isShowing)
        // The retry connects again, fails again and so brings the dialog back.
        assertTrue(waitFor { dialog.isShowing })
        assertEquals(103, home.viewModel.connectionState.value)
    }

    @Test
    fun resultShowsServerAndRatingRoutes() {
        // ResultActivity shows the country of the server in the shared LiveData, so no Home is
        // needed.
        HomeVModel.serverLiveData.value = server(18443)
        val result = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        waitFor(300) { false }
        val info = result.binding.resultInfoLayout
        assertEquals("United States", info.country.text)
        assertTrue(info.flag.drawable != null)
        assertTrue(info.time.text.isNotEmpty())
        // The third star starts a mail chooser and turns OPEN_SCORE_VIEW off.
        result.binding.scoringViewLayout.scoringStarView.getChildAt(2).performClick()
        waitFor(500) { false }
        val mail = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertEquals("mailto:feedback@example.com", mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.data.toString())
        assertFalse(sp.getBoolean("OPEN_SCORE_VIEW", true))

        // Turned back on so the second ResultActivity shows the rating again; its fifth star opens
        // the store page instead.
        sp.edit { putBoolean("OPEN_SCORE_VIEW", true) }
        val again = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        again.binding.scoringViewLayout.scoringStarView.getChildAt(4).performClick()
        waitFor(500) { false }
        val store = shadowOf(again).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.speedfiypro.app", store.data.toString())
    }

    @Test
    fun updatePromptOptionalDismissesForcedStays() {
        awaitStartup()
        waitFor(500) { false }
        // Type 0 is the optional prompt, which the close button dismisses.
        sp.edit { putInt("UPDATE_VER", 999); putInt("UPDATE_TYPE", 0) }
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true })
        val optional = ShadowDialog.getLatestDialog() as UpdateDialog
        optional.binding.close.performClick()
        assertFalse(optional.isShowing)

        sp.edit { putInt("UPDATE_TYPE", 1) }
        // Type 1 is checked on a dialog built directly over a new HomeActivity, and a back press
        // must leave it showing.
        val forced = UpdateDialog(Robolectric.buildActivity(HomeActivity::class.java).setup().get())
        forced.show()
        assertEquals(1, forced.updateType)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
    }

    @Test
    fun ratingViewShowsTheStepItIsDeclaredWith() {
        // A step of 2.5 over five stars gives two full, the third half and the last two empty.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.starStep, "2.5")
            .addAttribute(R.attr.starEmpty, "@drawable/star_empty")
            .addAttribute(R.attr.starFull, "@drawable/star_full")
            .addAttribute(R.attr.starHalf, "@drawable/star_half")
            .build()
        val stars = ScoringStarView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs)
        val full = stars.fullDrawable
        val empty = stars.emptyDrawable
        val shown = (0 until 5).map { (stars.getChildAt(it) as ImageView).drawable }
        assertEquals(listOf(full, full, stars.halfDrawable, empty, empty), shown)
    }

    companion object {
        /**
         * Runs once for the class, not per test, so every test shares this Backend and its
         * received counts.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The port may already be served by a backend another test class started in this JVM.
            runCatching { Backend.start() }
        }
    }
}
