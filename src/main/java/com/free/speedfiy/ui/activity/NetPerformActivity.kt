/*
 * Shows a network diagnostics screen: it asks for the phone-state permission to read the network
 * type, runs a connection check against the host of the server held in HomeVModel, and at the same
 * time checks whether two target packages are installed, then writes each result into the bound
 * views. NetVModel publishes packet loss, average delay and a loading signal as LiveData that
 * initData observes, and the package result goes through changeFindValue on the main thread. While
 * ForExtraCheckAdapter exists, both back presses and the toolbar's up arrow go through it. A small
 * ad or a banner fills one of two containers when the ad adapter delivers a config.
 */
package com.free.speedfiy.ui.activity

import android.Manifest
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.viewbinding.NetPerformBinding
import com.free.speedfiy.utils.SnackbarUtils
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.NetVModel
import com.speedfiypro.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101base.utils.AdLog

class NetPerformActivity : BaseBindingActivity<NetPerformBinding>() {

    private val viewModel: NetVModel by viewModels()

    private var extraCheckAdapter: ForExtraCheckAdapter? = null

    private val targetPackages = listOf("com.android.chrome", "com.facebook.katana")
    /**
     * The callback runs on both outcomes and always ends by swapping the network progress spinner
     * for the status image; only a grant reads the network type from NetVModel, while a denial
     * shows a snackbar and the unknown text.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            val type = viewModel.getNetworkType(this@NetPerformActivity)
            binding.status.text = type
            binding.netProgress.visibility = View.GONE
            binding.netStatusImg.visibility = View.VISIBLE
        } else {
            SnackbarUtils.make(binding.root).setText(getString(R.string.no_read_network_permission_toast)).setDuration(0).show()
            binding.status.text = getString(R.string.unknown)
            binding.netProgress.visibility = View.GONE
            binding.netStatusImg.visibility = View.VISIBLE
        }
    }


    override fun initView(binding: NetPerformBinding) {
        with(binding) {
            toolbar.setTitle(R.string.network_performance)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationIcon(R.mipmap.ic_return)
            toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        }
    }

    /**
     * While extraCheckAdapter is set, back navigation is handed to it; it becomes null in
     * onDestroy, after which the default back behavior applies. onBackPressed below follows the
     * same rule.
     */
    private fun onNavigationClick(view: View) = if (extraCheckAdapter == null) super.onBackPressed() else extraCheckAdapter!!.backPressed()


    override fun initData() {
        permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        // The adapter is built only for its effect; a non-null config it delivers is shown through
        // showSmallAd, and a null one is ignored.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_REPORT") {
            if (it != null) showSmallAd(it)
        }
        // The callback passed here finishes the activity, so the adapter decides when the screen
        // closes after a back press.
        extraCheckAdapter = ForExtraCheckAdapter(lifecycleScope, this@NetPerformActivity) { finish() }
        viewModel.packetLoss.observe(this) { binding.packetValue.text = it }
        viewModel.avgDelay.observe(this) { binding.latencyValue.text = "${it}ms" }
        // The emitted value is not read: any emission marks the proxy check as done and sets the
        // DNS, connectivity and bypassing rows to fixed success texts.
        viewModel.loading.observe(this) {
            with(binding) {
                proxyProgress.visibility = View.GONE
                proxyStatusImg.visibility = View.VISIBLE
                dnsValue.text = getString(R.string.secure)
                connectivityValue.text = getString(R.string.success)
                bypassingValue.text = getString(R.string.success)
            }
        }

        // Both tasks start at once on the Default dispatcher; join makes the package results wait
        // until the connection check has finished, and changeFindValue then switches to the main
        // thread for the view updates.
        lifecycleScope.launch(Dispatchers.Default) {
            val job = async {
                // A null server passes a null host to checkNetConnectionInfo.
                val connectedNode: BaseServer? = HomeVModel.serverLiveData.value
                viewModel.checkNetConnectionInfo(connectedNode?.host)
            }
            val findHavePkg = async { viewModel.findHavePkg(targetPackages) }
            job.join()
            changeFindValue(findHavePkg.await())
        }
    }

    private suspend fun changeFindValue(resultMap: Map<String, Boolean?>) = withContext(Dispatchers.Main.immediate) {
        // stays true only if every target package was found
        var allFound = true
        targetPackages.forEach { pkg ->
            val installed = resultMap[pkg]
            // A missing key or a null value counts as not installed. For example, with chrome
            // mapped to true and katana to null, the first row shows success, the second shows the
            // error text in red, allFound turns false and the error icon is set.
            val found = installed != null && installed
            if (!found) allFound = false
            val value = if (found) getString(R.string.success) else getString(R.string.error2)
            val color = ContextCompat.getColor(this@NetPerformActivity, if (found) R.color.def_text_color else R.color.proxy_red)
            // The row is chosen by a substring of the package name; a target that matches neither
            // substring updates no row but still affects allFound.
            when {
                pkg.contains("chrome") -> {
                    binding.googleValue.text = value
                    binding.googleValue.setTextColor(color)
                }

                pkg.contains("katana") -> {
                    binding.faceValue.text = value
                    binding.faceValue.setTextColor(color)
                }
            }
        }
        with(binding) {
            websiteProgress.visibility = View.GONE
            websiteStatusImg.visibility = View.VISIBLE
            if (allFound) websiteStatusImg.setImageResource(R.mipmap.ic_selected_round)
            else websiteStatusImg.setImageResource(R.mipmap.ic_error)
        }
    }

    override fun onBackPressed() { if (extraCheckAdapter == null) super.onBackPressed() else extraCheckAdapter!!.backPressed() }

    override fun onDestroy() {
        super.onDestroy()
        extraCheckAdapter = null
    }

    override fun onResume() {
        super.onResume()
        // Ads for both locations are requested each time the screen resumes.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        // Any visible ad container is emptied and hidden when the screen stops, so no ad view
        // stays attached while the screen is stopped.
        if (binding.smallAdContainer.visibility == View.VISIBLE) {
            binding.smallAdContainer.removeAllViews()
            binding.smallAdContainer.visibility = View.GONE
        }
        if (binding.bannerAdContainer.visibility == View.VISIBLE) {
            binding.bannerAdContainer.removeAllViews()
            binding.bannerAdContainer.visibility = View.GONE
        }
    }

    private suspend fun showSmallAd(config: AdConfig) = withContext(Dispatchers.Main.immediate) {
        AdLog.d("HomeActivity >>> showSmallAd() ---> location：${config.location}, type：${config.type}，id: ${config.id}, priority：${config.priority}")
        // Native types go into the small container and banner types go into the banner container;
        // each branch hides the other container if it is visible, and any other type is ignored.
        when (config.type) {
            "applovin_nav", "nav" -> {
                binding.smallAdContainer.visibility = View.VISIBLE
                if (binding.bannerAdContainer.visibility == View.VISIBLE) binding.bannerAdContainer.visibility = View.GONE
                NavViewAdapter
                    .Builder
                    .INSTANCE
                    .setAdType(99)
                    .setMediaType(500)
                    .attach(config, binding.smallAdContainer, lifecycle)
            }

            "applovin_ban", "ban" -> try {
                // The cast runs before any visibility change, so if config.ad is not a View, the
                // exception is caught and the containers stay as they were.
                val adView = config.ad as View
                binding.bannerAdContainer.visibility = View.VISIBLE
                if (binding.smallAdContainer.visibility == View.VISIBLE) binding.smallAdContainer.visibility = View.GONE
                binding.bannerAdContainer.addView(adView)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            else -> {}
        }
    }


}
