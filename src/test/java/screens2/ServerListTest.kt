/*
 * Tests the server list screen (ProxyActivity), its free and VIP tabs, and the AskCancelDialog
 * that some picks and refreshes show first. Before each test, the companion counter fetches is
 * raised and waitForLists blocks until Backend has received at least that many /speed/vpslist
 * requests and D101ProxyManager reports the lists loaded and a fast pro server set.
 * ProxyStatusHolder.status is set to 100 by tests that act while connected and put back to 99
 * after every test. A successful pick ends with the activity finishing and
 * HomeVModel.serverLiveData holding the picked server.
 */
package screens2

import launch.waitFor
import android.view.View
import androidx.core.content.edit
import backend.Backend
import com.core.uniteproxy.status.ProxyStatusHolder
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.adapter.ProxyNodeAdapter
import com.free.speedfiy.ui.dialog.AskCancelDialog
import com.free.speedfiy.ui.fragment.ProxyListFragment
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import kotlinx.coroutines.runBlocking
import com.speedfiypro.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    /** Waits until the list fetches made so far in this class (one per app start, plus refreshes) are built. */
    private fun waitForLists() = repeat(2) {
        waitFor(300) { false }
        // The count is compared with >= because Backend keeps requests from earlier tests and
        // classes in the same run. The whole check is made twice, each round after a 300 ms pause.
        assertTrue(waitFor(40000) {
            Backend.received("/speed/vpslist").size >= fetches && D101ProxyManager.loadDoneLiveData.value == true &&
                D101ProxyManager.fastProServerLiveData.value != null
        })
    }

    @Before
    fun setUp() {
        sp.edit { putBoolean("EXTRA_SHOW_AD", false) }
        // Robolectric creates the application again for every test, so each test's app start adds
        // one list fetch to wait for.
        fetches++
        waitForLists()
    }

    @After
    fun tearDown() {
        // status lives on an object that outlives the activity, so a connected state set by one
        // test must not reach the next.
        ProxyStatusHolder.status = 99
    }

    private fun open(): ProxyActivity {
        val activity = Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
        waitFor(500) { false }
        return activity
    }

    private fun page(activity: ProxyActivity, position: Int): ProxyListFragment {
        activity.binding.pager.currentItem = position
        waitFor(500) { false }
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
        // default is the position, so this finds the page just shown.
        return activity.supportFragmentManager.findFragmentByTag("f$position") as ProxyListFragment
    }

    /** Clicks the select mark of the country group at data index [group] (the header is row 0). */
    private fun pickGroup(fragment: ProxyListFragment, group: Int) {
        val holder = fragment.binding.recycler.findViewHolderForAdapterPosition(group + 1)!!
        // Only the nodeSelect mark is clicked. A click on the whole group row opens the group
        // instead, as the first test shows.
        holder.itemView.findViewById<View>(R.id.nodeSelect)!!.performClick()
        waitFor(500) { false }
    }

    @Test
    fun listShowsFreeAndVipGroupsWithFastHeaderAndPickingAServerClosesIt() {
        val activity = open()
        assertEquals(2, activity.binding.tabLayout.tabCount)
        assertEquals("VIP", activity.binding.tabLayout.getTabAt(1)!!.text)
        val free = page(activity, 0)
        val header = free.binding.recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("US Free 1", header.findViewById<android.widget.TextView>(R.id.aliasName)!!.text)
        val vip = page(activity, 1)
        val adapter = vip.binding.recycler.adapter!!
        // The VIP list has 3 rows: the header and two groups. Clicking the group at position 2
        // opens one server row, giving 4, with that server at data index 2 and so at position 3.
        assertEquals(3, adapter.itemCount)
        // A group row opens its servers; a server row picks that server.
        vip.binding.recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor(500) { false }
        assertEquals(4, adapter.itemCount)
        val picked = (adapter as ProxyNodeAdapter).data[2] as SecondNode
        vip.binding.recycler.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(picked.baseServer.alisa_name, HomeVModel.serverLiveData.value!!.alisa_name)
        assertTrue(picked.isSelect)
    }

    @Test
    fun pickingAGroupWhileConnectedAsksFirst() {
        // A status of 100 makes the pick wait for confirmation in the dialog, and the screen stays
        // open until rightText is clicked.
        ProxyStatusHolder.status = 100
        val activity = open()
        pickGroup(page(activity, 0), 1)
        val dialog = ShadowDialog.getLatestDialog() as AskCancelDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.binding.message.text.contains("Germany"))
        assertTrue(!activity.isFinishing)
        dialog.binding.rightText.performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("DE Free (closed)", HomeVModel.serverLiveData.value!!.alisa_name)
        // The connected group may stand in the other tab: free to VIP, then VIP back to free.
        val vip = switchInTab(1, "Germany")
        switchInTab(0, vip)
    }

    /** While connected to a server of [connected], picks group 0 of tab [tab]; returns its country. */
    private fun switchInTab(tab: Int, connected: String): String {
        val activity = open()
        val list = page(activity, tab)
        // The first server of group 0 is read from the adapter before the click. Its country and
        // alias are what the dialog and the new home server must show.
        val server = (((list.binding.recycler.adapter as ProxyNodeAdapter).data[0] as FirstNode).second[0] as SecondNode).baseServer
        pickGroup(list, 0)
        val dialog = ShadowDialog.getLatestDialog() as AskCancelDialog
        // The message is screen_switch_message filled with the connected country and the new
        // group's country, for example Germany and then the country of the VIP tab's group 0.
        assertEquals(activity.getString(R.string.screen_switch_message, connected, server.country_name), dialog.binding.message.text)
        dialog.binding.rightText.performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(server.alisa_name, HomeVModel.serverLiveData.value!!.alisa_name)
        return server.country_name
    }

    @Test
    fun highPingAsksFirstOnlyFrom500To1000() {
        val activity = open()
        val free = page(activity, 0)
        val de = ((free.binding.recycler.adapter as ProxyNodeAdapter).data[1] as FirstNode).second[0] as SecondNode
        // A ping of 750 lies in the asking range, so the high-ping dialog shows. leftText
        // dismisses it and keeps the screen open.
        de.baseServer.ping = 750f
        pickGroup(free, 1)
        val dialog = ShadowDialog.getLatestDialog() as AskCancelDialog
        assertEquals(activity.getString(R.string.screen_high_ping_title), dialog.binding.title.text)
        dialog.binding.leftText.performClick()
        assertTrue(!dialog.isShowing && !activity.isFinishing)
        // A ping of 1001 is past the top of that range, so the same pick goes through with no
        // dialog.
        de.baseServer.ping = 1001f
        pickGroup(free, 1)
        assertTrue(waitFor { activity.isFinishing })
    }

    @Test
    fun refreshReloadsAndAsksFirstWhileConnected() {
        val activity = open()
        val before = Backend.received("/speed/vpslist").size
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_refresh))
        // The refresh while not connected fetches at once, so the expected fetch count is raised
        // before waiting.
        fetches++
        waitForLists()
        assertEquals(before + 1, Backend.received("/speed/vpslist").size)

        ProxyStatusHolder.status = 100
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_refresh))
        val dialog = ShadowDialog.getLatestDialog() as AskCancelDialog
        assertEquals(activity.getString(R.string.screen_refresh_title), dialog.binding.title.text)
        // While connected, refresh only shows the dialog, so the count stays at before + 1 until
        // rightText confirms.
        assertEquals(before + 1, Backend.received("/speed/vpslist").size)
        dialog.binding.rightText.performClick()
        assertTrue(!dialog.isShowing)
        fetches++
        waitForLists()
        assertEquals(before + 2, Backend.received("/speed/vpslist").size)
    }

    @Test
    fun pickingTheSelectedGroupAgainKeepsItAndItsFirstServerSelected() {
        val index = ProxyVModel.normalIndex
        val group = D101ProxyManager.freeProxyNodeList[index] as FirstNode
        // Calls the view model directly, with the group at normalIndex, which is already selected.
        // The switch must keep both it and its first server selected.
        runBlocking { ProxyVModel().switchFirstNodeFromList(group, index, false) }
        assertTrue(group.isSelect && (group.second[0] as SecondNode).isSelect)
    }

    companion object {
        /**
         * Lives in the companion, so it grows across tests as each test's app start adds one
         * fetch.
         */
        private var fetches = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() = Backend.start()
    }
}
