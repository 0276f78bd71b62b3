/*
 * Shows the screen that follows a proxy connection: a rating prompt that may appear, the server
 * flag and country name, the elapsed time, live upload and download speeds, and a small ad.
 * initView sets up the toolbar and the rating prompt. initData registers the activity with
 * UniteProxyManager, creates both ad adapters and starts observing the server and timer data. Back
 * presses go to extraCheckAdapter first, and that adapter may call finish. onStop empties the ad
 * containers, and onDestroy undoes the registration and the observer set up in initData.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.core.uniteproxy.UniteProxyManager
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.widget.ScoringStarView
import com.speedfiypro.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.core.uniteproxy.listener.ByteCountListener
import com.core.uniteproxy.utils.SpeedFormatter
import com.free.d101ads.config.AdConfig
import com.free.d101base.utils.AdLog
import com.free.speedfiy.utils.ShareUtils
import com.free.speedfiy.utils.loadBitmap
import app.viewbinding.ResultBinding

/**
 * As a ByteCountListener, speed values reach this screen through onByteCountChange.
 */
class ResultActivity : BaseBindingActivity<ResultBinding>(), ByteCountListener {
    /**
     * This is null until initData creates it and null again after onDestroy, and while it is null
     * back navigation uses the default handling.
     */
    private var extraCheckAdapter: ForExtraCheckAdapter? = null

    override fun initView(binding: ResultBinding) = with(binding) {
        toolbar.setTitle(R.string.connect_result)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.mipmap.ic_return)
        toolbar.setNavigationOnClickListener {
            // The default back action runs when the adapter is null or when its backPressed call
            // returns null.
            extraCheckAdapter?.backPressed() ?: super.onBackPressed()
        }

        val openScore = sp.getBoolean("OPEN_SCORE_VIEW", true)
        // Below 100 stored connections the saved flag decides. At 100 or more the counter is reset
        // to 0 and the prompt is shown, even if an earlier rating turned it off.
        val showScore = if (sp.getInt("PROXY_CONNECT_NUM", 0) < 100) openScore
        else {
            sp.edit().putInt("PROXY_CONNECT_NUM", 0).apply()
            true
        }
        scoringViewLayout.root.isVisible = showScore
        if (showScore.not())
            return@with

        scoringViewLayout.scoringStarView.setOnRatingChangeListener(object : ScoringStarView.OnRatingChangeListener {
            override fun onRatingChanged(rating: Float) {
                // A rating of 3 or lower, such as 2.5, opens an email to the support address; a
                // rating of 3.5 or higher opens the app's store page.
                if (rating <= 3f) {
                    ShareUtils.sendEmail(
                        this@ResultActivity, getString(R.string.email_address)
                    )
                } else {
                    ShareUtils.openUrl(
                        this@ResultActivity,
                        "https://play.google.com/store/apps/details?id=" + pkgName
                    )
                }
                // Any rating hides the prompt and saves the flag as false, so the prompt only
                // returns through the counter reset above.
                scoringViewLayout.root.visibility = View.GONE
                sp.edit().putBoolean("OPEN_SCORE_VIEW", false).apply()
            }
        })
    }


    override fun initData() {
        UniteProxyManager.init(this)

        //小广告
        ForSmallAdCheckAdapter(
            lifecycle,
            lifecycleScope,
            "AD_REPORT"
        ) {
            // The callback gets a nullable config, and a null config shows nothing.
            it?.showSmallAd()
        }
        //扩展广告
        extraCheckAdapter = ForExtraCheckAdapter(lifecycleScope, this) { finish() }
        //更新服务器信息
        HomeVModel.serverLiveData.observe(this) { server ->
            server ?: return@observe
            //国家图标
            binding.resultInfoLayout.flag.setImageBitmap(assets.loadBitmap(server.country))
            binding.resultInfoLayout.country.text = server.country_name
        }
        lifecycleScope.launch {
            //显示计时器
            TimingUtils.timerText.collectLatest {
                binding.resultInfoLayout.time.text = it
            }
        }
    }

    /**
     * This runs on the main thread because it changes views. Native types attach through
     * NavViewAdapter into smallAdContainer, and banner types add the ad object itself into
     * bannerAdContainer. Each branch hides the other container, and any other type does nothing.
     */
    private suspend fun AdConfig.showSmallAd() {
        withContext(Dispatchers.Main.immediate) {
            val content = "HomeActivity >>> showSmallAd() ---> location：$location, type：$type，id: $id, priority：$priority"
            AdLog.d(content)
            when (type) {
                "nav", "applovin_nav" -> {
                    binding.apply {
                        smallAdContainer.isVisible = true
                        if (bannerAdContainer.isVisible) {
                            bannerAdContainer.isVisible = false
                        }

                        NavViewAdapter.Builder.INSTANCE
                            .setAdType(99)
                            .setMediaType(501)
                            .attach(this@showSmallAd, binding.smallAdContainer, lifecycle)
                    }
                }
                "ban", "applovin_ban" -> {
                    try {
                        binding.apply {
                            (ad as View).let {
                                bannerAdContainer.isVisible = true
                                if (smallAdContainer.isVisible) {
                                    smallAdContainer.isVisible = false
                                }
                                bannerAdContainer.addView(it)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    override fun onByteCountChange(
        speedIn: Long,
        speedOut: Long,
        trafficIn: Long,
        trafficOut: Long
    ) {
        // Updates are held back until the screen is resumed. The outgoing speed goes to the upload
        // label and the incoming speed goes to the download label.
        lifecycleScope.launchWhenResumed {
            binding.resultInfoLayout.uploadValue.text = SpeedFormatter.format(this@ResultActivity, speedOut, false)
            binding.resultInfoLayout.downloadValue.text = SpeedFormatter.format(this@ResultActivity, speedIn, false)
        }
    }

    override fun onBackPressed() {
        extraCheckAdapter?.backPressed() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the UniteProxyManager.init call made in initData.
        UniteProxyManager.onDestroy(this)
        //移除观察者
        HomeVModel.serverLiveData.removeObservers(this)
        extraCheckAdapter = null
        // Cancelling the scope stops the timer collector and any queued speed updates.
        try {
            this@ResultActivity.lifecycleScope.cancel()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Both ad slots are requested again each time the screen resumes.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        // When the screen leaves view, both containers are emptied and hidden.
        if (binding.smallAdContainer.isVisible) {
            binding.smallAdContainer.removeAllViews()
            binding.smallAdContainer.isVisible = false
        }

        if (binding.bannerAdContainer.isVisible) {
            binding.bannerAdContainer.removeAllViews()
            binding.bannerAdContainer.isVisible = false
        }
    }

}
