/*
 * Server-choice screen with two tabs, free and VIP, each a ProxyListFragment sharing this
 * activity's ProxyVModel. The refresh menu item asks for confirmation when connected, refreshes
 * directly when the network check passes, and otherwise shows a snackbar. A loading animation
 * follows D101ProxyManager.loadDoneLiveData, and both the back key and the toolbar arrow go
 * through ForExtraCheckAdapter whenever it exists.
 */
package com.free.speedfiy.ui.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.fragment.ProxyListFragment
import com.free.speedfiy.ui.vm.ProxyVModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.speedfiypro.app.R
import com.free.speedfiy.ui.dialog.AskCancelDialog
import com.free.d101base.utils.AdLog
import com.core.uniteproxy.status.ProxyStatusHolder
import com.free.speedfiy.utils.SnackbarUtils
import app.viewbinding.ProxyBinding

class ProxyActivity : BaseBindingActivity<ProxyBinding>() {

    /**
     * Null before initData and after onDestroy; back handling falls back to the default behaviour
     * in those windows.
     */
    private var adapter: ForExtraCheckAdapter? = null

    /**
     * Built on the first refresh while connected and reused for later taps.
     */
    private val cancelDialog by lazy { AskCancelDialog(this) }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.proxy_menu, menu)
        return true
    }

    /**
     * Activity-scoped, so both page fragments receive the same instance.
     */
    val viewModel: ProxyVModel by viewModels()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            val connected = ProxyStatusHolder.isConnected()
            if (connected) {
                // A dialog that is already showing is closed and shown again; a fresh
                // ConnectDialogClickListener is attached on each tap, after show and setup.
                if (cancelDialog.isShowing) cancelDialog.dismiss()
                cancelDialog.show()
                cancelDialog.setup()
                cancelDialog.binding.rightText.setOnClickListener(
                    ConnectDialogClickListener(cancelDialog, this)
                )
            } else if (checkNetStatus()) {
                D101ProxyManager.refreshServer()
            } else {
                SnackbarUtils.make(binding.root).setText(getString(R.string.network_poor)).setDuration(0).show()
            }

        }
        // Returns true for every item, so no item is passed on to super.
        return true
    }

    override fun onBackPressed() {
        // With an adapter present, back goes to it, and finishing happens only through the
        // callback given in initData.
        if (adapter == null) super.onBackPressed() else adapter?.backPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        D101ProxyManager.loadDoneLiveData.removeObservers(this)
        adapter = null
    }

    private fun updateLoadStatus(loadDone: Boolean) {
        AdLog.d("load status $loadDone")
        // The loader shows and animates only while loading is not done; once done it is hidden and
        // its animation stopped.
        binding.loadView.isVisible = !loadDone

        if (loadDone) binding.loadView.cancelAnimation() else binding.loadView.playAnimation()
    }


    override fun initData() {
        adapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }
        // The observer is tied to this activity's lifecycle, so updates stop after destroy.
        D101ProxyManager.loadDoneLiveData.observe(this) { loadDone ->
            updateLoadStatus(loadDone)
        }

    }

    private fun handleNavigationBack(view: View) {
        // Makes the toolbar arrow behave exactly like the back key.
        if (adapter == null) super.onBackPressed() else adapter?.backPressed()
    }

    override fun initView(binding: ProxyBinding) {
        with(binding) {
            toolbar.setTitle(R.string.change_server)
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            toolbar.setNavigationIcon(R.mipmap.ic_return)
            toolbar.setNavigationOnClickListener(::handleNavigationBack)
            pager.adapter = ProxyPagerAdapter(this@ProxyActivity)
            // attach must come after pager.adapter is set, because the mediator needs the adapter
            // to build tabs.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                this@ProxyActivity.setTabTitle(
                    tab,
                    position
                )
            }.attach()
        }

    }

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        // Any position other than 0 is labelled VIP; with two pages that means position 1.
        if (position == 0) {
            tab.text = this@ProxyActivity.getString(R.string.tab_free)
        } else {
            tab.text = this@ProxyActivity.getString(R.string.tab_vip)

        }
    }


    private inner class ProxyPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            // Position 0 is the free list and 1 the VIP list, one tab each.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // The position tells the fragment which list to show.
            return ProxyListFragment.newInstance(position, viewModel)
        }
    }


}
