/*
 * Shows the device's IP location (coordinates, city, region, country, flag image and IP address)
 * from D101IpManager, next to a small native or banner ad. initView wires the back and refresh
 * buttons to actors on lifecycleScope, and each actor handles one click and then pauses for a
 * second. initData registers the ad adapters and the LiveData observers, then starts the first
 * refresh with a posted click. refreshIpData disables refresh and shows a loading animation.
 * bindLoading undoes this once cnFlag reports true, while bindIpData fills the views. Ads are
 * requested on resume, and their views are cleared on stop.
 */
package com.free.speedfiy.ui.activity

import com.free.d101ads.config.AdConfig
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.countryCode
import com.free.d101net.bean.IpDataBean
import com.free.speedfiy.manager.D101IpManager
import com.speedfiypro.app.R
import app.viewbinding.LocationBinding
import com.free.speedfiy.utils.ImageAssetLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog

class LocationActivity : BaseBindingActivity<LocationBinding>() {
    /**
     * While this is set, back presses go to its backPressed(). If it is null, or backPressed()
     * yields null, the default back handling runs instead.
     */
    private var extraCheckAdapter: ForExtraCheckAdapter? = null


    override fun initView(binding: LocationBinding) {
        // Clicks that arrive while one is handled, or within a second after it, are dropped
        val returnActor = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
            for (view in channel) {
                extraCheckAdapter?.backPressed() ?: super.onBackPressed()
                delay(1000)
            }
        }
        binding.mReturn.setOnClickListener(ThrottledClickListener(returnActor))

        // refreshIpData suspends until requestIpInfo returns, so the one-second pause starts only
        // after the request call finishes.
        val refreshActor = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
            for (view in channel) {
                refreshIpData()
                delay(1000)
            }
        }
        binding.mRefresh.setOnClickListener(RefreshClickListener(refreshActor))
    }

    override fun initData() {

        // A null config from the small-ad check shows nothing, and both containers keep their
        // current state.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_REPORT") {
            if (it != null) {
                showSmallAd(it)
            }
        }
        // The callback passed here finishes the activity.
        extraCheckAdapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }

        D101IpManager.ipData.observe(this) {
            bindIpData(it)
        }

        // Only a true value changes the UI, and false leaves the loader running.
        D101IpManager.cnFlag.observe(this) {
            bindLoading(it)
        }

        // Starts the first IP load through the throttled path. Posted, so it runs after initView
        // has set the listener.
        binding.mRefresh.post { binding.mRefresh.performClick() }

    }

    private fun bindIpData(info: IpDataBean) {
        binding.infoView.apply {
            // A missing latitude or longitude shows the unknown string. City and region are shown
            // exactly as given.
            latValue.text = info.dlat ?: getString(R.string.unknown)
            lngValue.text = info.dlon ?: getString(R.string.unknown)
            cityValue.text = info.dcity
            regionValue.text = info.dregion
            // When the country is null, countryCode is used instead, and that same value picks the
            // flag asset below.
            countryValue.text = info.dcountry ?: countryCode
        }
        binding.mFlag.setImageBitmap(
            ImageAssetLoader.loadBitmap(assets, info.dcountry ?: countryCode)
        )

        binding.mIpText.text = info.dip
    }

    private fun bindLoading(loaded: Boolean) {
        if (loaded) {
            binding.mRefresh.isEnabled = true
            binding.loadingView.visibility = View.GONE
            binding.loadingView.cancelAnimation()
        }
    }

    private suspend fun refreshIpData() {
        // A disabled button fires no clicks, so no second request can start until
        // bindLoading(true) re-enables it.
        binding.mRefresh.isEnabled = false
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.playAnimation()
        D101IpManager.requestIpInfo()
    }

    private suspend fun showSmallAd(adConfig: AdConfig) {
        // The view changes run on the main thread, whatever context the caller is in.
        withContext(Dispatchers.Main.immediate) {
            AdLog.d(
                "HomeActivity >>> showSmallAd() ---> location：${adConfig.location}, type：${adConfig.type}" +
                        "，id: ${adConfig.id}, priority：${adConfig.priority}"
            )

            // Native types show the small container and hide the banner. Banner types do the
            // reverse. Any other type is ignored.
            when (adConfig.type) {
                "nav", "applovin_nav" -> {
                    binding.smallAdContainer.visibility = View.VISIBLE
                    if (binding.bannerAdContainer.isVisible) {
                        binding.bannerAdContainer.visibility = View.GONE
                    }
                    NavViewAdapter.Builder.INSTANCE.setAdType(99).setMediaType(501)
                        .attach(adConfig, binding.smallAdContainer, lifecycle)
                }

                "ban", "applovin_ban" -> {
                    try {
                        // If the ad object is not a View, this cast throws before any visibility
                        // change, so both containers stay as they were.
                        val view = adConfig.ad as View
                        binding.bannerAdContainer.visibility = View.VISIBLE
                        if (binding.smallAdContainer.isVisible) {
                            binding.smallAdContainer.visibility = View.GONE
                        }
                        // addView adds to whatever the container already holds. onStop empties it,
                        // so each new showing starts from an empty container.
                        binding.bannerAdContainer.addView(view)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                else -> {}
            }
        }
    }

    class ThrottledClickListener(private val clickChannel: SendChannel<AppCompatImageView>) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            if (v is AppCompatImageView) {
                clickChannel.trySend(v)
            }
        }
    }


    class RefreshClickListener(private val clickChannel: SendChannel<AppCompatImageView>) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            if (v is AppCompatImageView) {
                clickChannel.trySend(v)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both placements are requested again on every resume, not only on the first start.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        if (binding.smallAdContainer.isVisible) {
            binding.smallAdContainer.removeAllViews()
            binding.smallAdContainer.visibility = View.GONE
        }
        if (binding.bannerAdContainer.isVisible) {
            binding.bannerAdContainer.removeAllViews()
            binding.bannerAdContainer.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the two observers added in initData. Clearing the adapter afterwards sends any
        // later back press to the default handling.
        D101IpManager.ipData.removeObservers(this)
        D101IpManager.cnFlag.removeObservers(this)
        extraCheckAdapter = null
    }

    override fun onBackPressed() {
        // Applies the same back rule as the return button, but without its throttling.
        this.extraCheckAdapter?.backPressed() ?: super.onBackPressed()
    }
}
