/*
 * Splash screen that first sends users who have not agreed to privacy to the privacy page. It then
 * loads start-page config and preloads four ad slots in a global coroutine, while a mask view
 * shrinks in width over a time read from preferences. The first time the start ad is seen loaded,
 * the animation duration is cut to one second. When the animation ends and the activity is
 * resumed, it waits one more second, then either shows the start interstitial or routes on.
 * Routing goes to HomeActivity or just finishes, based on the shared isFirstLaunch flag and the
 * last tracked activity.
 */
package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.ads.MaxInterstitialAd
import com.free.d101ads.AdManager
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import app.viewbinding.StartBinding
import com.free.d101ads.config.AdConfig
import com.free.d101ads.listener.AdListenerAdapter
import com.free.d101base.utils.AdLog
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class StartActivity : BaseBindingActivity<StartBinding>() {

    /**
     * Kept so onDestroy can pause a still-running animation.
     */
    private var animator: ValueAnimator? = null

    /**
     * Set at most once by the animator update listener; read at animation end to choose between
     * the ad and routing.
     */
    private var adReady = false

    override fun initData() {
        AdLog.d("initData")
        // The global scope keeps config and ad loading going after this activity finishes; ad
        // loading starts only after the local config call has completed.
        globalScope.launch {
            val localJob = async {
                D101ConfigManager.startPageUseLocal()
            }
            localJob.await()
            AdManager.load(
                "AD_START",
                "AD_CONNECT",
                "AD_HOME",
                "AD_REPORT"
            )
            AdLog.d("initData async finish")
        }
    }

    private fun openHomeOrFinish() {
        // Stays true on first launch, so the first start always opens HomeActivity.
        var isHomePageOnTop = true
        if (!isFirstLaunch) {
            // On later starts with tracked activities, HomeActivity opens only if the last tracked
            // activity's class name contains "HomeActivity"; otherwise this screen only finishes.
            if (mActivityLifecycleImpl.activities.isNotEmpty()) {
                val last = mActivityLifecycleImpl.activities.last
                AdLog.d("isHomePageOnTop -> activity name: ${last.localClassName}")
                isHomePageOnTop = last.localClassName.contains("HomeActivity")
            }
        }
        if (!isHomePageOnTop) return finish()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
        // Companion state, so it persists across StartActivity instances in the same process.
        isFirstLaunch = false
    }

    override fun initView(binding: StartBinding) {
        AdLog.d("initView")
        lifecycleScope.launch {
            playSplashAnim()
        }
    }

    /**
     * 播放开屏动效
     */
    private suspend fun playSplashAnim() {
        suspendCancellableCoroutine<Unit> {
            binding.root.post {
                // Posted to the root view so the mask has been laid out; its width animates down
                // to 1.
                val anim = ValueAnimator.ofInt(binding.mask.width, 1)
                animator = anim
                anim.apply {
                    it.invokeOnCancellation { this.pause() }
                    // Seconds from preferences turned into milliseconds, e.g. the default 10 gives
                    // 10000 ms.
                    duration = sp.getInt("START_ANIM_LIMIT", 10) * 1000L
                    val layoutParams = binding.mask.layoutParams
                    addUpdateListener { valueAnimator ->
                        /*广告已加载时缩短动画时长*/
                        if (!adReady && AdManager.isAdLoaded("AD_START")) {
                            adReady = true
                            duration = 1000
                        }
                        // Reuses the same LayoutParams object and reassigns it, so the new width
                        // is applied to the view.
                        layoutParams.width = valueAnimator.animatedValue as Int
                        binding.mask.layoutParams = layoutParams
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // Runs only once the activity is resumed. This keeps the ad or the
                            // navigation from starting while the screen is in the background.
                            lifecycleScope.launchWhenResumed {
                                if (lifecycle.currentState != Lifecycle.State.RESUMED) return@launchWhenResumed
                                delay(1000)
                                if (adReady) showFullAd()
                                else {
                                    openHomeOrFinish()
                                }
                            }
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }

                    })
                    start()
                }
            }
        }
    }

    /**
     * 全屏广告，关闭后进入首页
     */
    private fun showFullAd() {
        // A null config from AdManager.show means there is nothing to show, so routing happens at
        // once.
        lifecycleScope.launchWhenResumed {
            val adConfig: AdConfig? = AdManager.show("AD_START")
            if (adConfig == null) {
                openHomeOrFinish()
                return@launchWhenResumed
            }
            AdLog.d("StartActivity >>> showFullAd() ---> location：${adConfig.location}, type：${adConfig.type}，id: ${adConfig.id}, priority：${adConfig.priority}")
            when (adConfig.type) {
                "applovin_int", "int" -> {
                    when (val full = adConfig.ad) {
                        is InterstitialAd -> {
                            full.show(this@StartActivity)
                            // Dismissal is wired through the AdListenerAdapter lambda, which
                            // routes via openHomeOrFinish.
                            full.fullScreenContentCallback = AdListenerAdapter {
                                openHomeOrFinish()
                            }
                        }
                        is MaxInterstitialAd -> {
                            full.showAd()
                            full.setListener(
                                AdListenerAdapter {
                                    openHomeOrFinish()
                                }
                            )
                        }
                        else -> openHomeOrFinish()
                    }
                }
                else -> openHomeOrFinish()
            }
        }
    }

    /**
     * 未同意隐私协议时跳转隐私页
     */
    override fun onBeforeCreate() {
        AdLog.d("onBeforeCreate")
        // Missing preference counts as not agreed, so a fresh install always sees the privacy page
        // first.
        if (!sp.getBoolean("IS_AGREE_PRIVACY", false)) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }

    companion object {
        var isFirstLaunch = true
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses only if still running; the reference is then dropped.
        if (animator?.isRunning == true)
            animator?.pause()
        animator = null
    }
}
