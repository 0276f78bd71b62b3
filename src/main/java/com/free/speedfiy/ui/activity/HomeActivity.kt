/*
 * Runs the home screen that starts and stops the proxy connection and reacts to its state. Taps on
 * the toggle button, slide toggle, proxy button, server view and network panel are queued into
 * main-thread actors. The slide toggle's before-open and before-close hooks decide whether
 * connecting or disconnecting may go ahead, checking the region flag, network, server list and VPN
 * permission. initData registers for EventBus, wires the small ad and runs the update check
 * alongside initJob, which creates the core, observes server data and then collects the view
 * model's connection state to drive button animations, texts and the timer. The shared flags
 * animationIdle and pendingSlideClick decide whether a disconnect or the end of the connected
 * animation moves on to the ad or result page, or replays a slide click.
 */
package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.config.AdConfig
import com.core.uniteproxy.UniteProxyInstance
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.widget.SlideToggleView
import com.safedk.android.utils.Logger
import com.speedfiypro.app.BuildConfig
import com.speedfiypro.app.R
import app.viewbinding.HomeBinding
import com.airbnb.lottie.LottieAnimationView
import com.free.speedfiy.ui.dialog.AskDisconnectDialog
import com.free.speedfiy.ui.dialog.AttentionDialog
import com.free.speedfiy.ui.dialog.ConnectFailDialog
import com.free.speedfiy.event.VpnConnectedEvent
import com.free.speedfiy.event.VpnDisconnectedEvent
import com.free.d101base.utils.AdLog
import com.free.speedfiy.event.MessageEvent
import com.core.uniteproxy.status.ProxyStatusHolder as ProxyStatus
import com.core.uniteproxy.status.ProxyStatusNames
import com.free.speedfiy.utils.SnackbarUtils
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseBindingActivity<HomeBinding>(), SlideToggleView.SlideReleaseListener,
    SlideToggleView.SlideToggleListener {

    val viewModel: HomeVModel by viewModels()

    /**
     * Lazy, so every connected animator gets the same listener instance; that listener reads and
     * changes animationIdle when the animation ends.
     */
    private val connectedListener: ConnectedAnimatorListener by lazy {
        ConnectedAnimatorListener()
    }

    /**
     * The dialogs are built on first use and then reused; each caller dismisses a showing dialog
     * before showing it again and attaches a new click listener every time.
     */
    private val attentionDialog: AttentionDialog by lazy {
        AttentionDialog(this)
    }

    private val askDisconnectDialog: AskDisconnectDialog by lazy {
        AskDisconnectDialog(this)
    }

    private val connectFailDialog: ConnectFailDialog by lazy {
        ConnectFailDialog(this)
    }

    val updateDialog: UpdateDialog by lazy {
        UpdateDialog(this)
    }

    /**
     * 动画是否空闲
     */
    private var animationIdle = true

    /**
     * Set only by a VpnConnectedEvent that arrives while connected; the next not-connected state
     * consumes it by performing a slide click, so the stop and the reconnect run one after the
     * other.
     */
    private var pendingSlideClick = false

    /**
     * Holds the deferred of the permission request in flight; the callback completes it with true
     * only for RESULT_OK, and with false for any other result code.
     */
    private var permissionResult: CompletableDeferred<Boolean>? = null

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    private val vpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        permissionResult?.complete(it.resultCode == Activity.RESULT_OK)
    }

    override fun onStop() {
        super.onStop()
        // Only visible containers are cleared; once they are emptied and set to GONE, an ad has to
        // be shown into them again.
        binding.apply {
            if (smallAdContainer.visibility == View.VISIBLE) {
                smallAdContainer.removeAllViews()
                smallAdContainer.visibility = View.GONE
            }
            if (bannerAdContainer.visibility == View.VISIBLE) {
                bannerAdContainer.removeAllViews()
                bannerAdContainer.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        // Paired with unregister in onDestroy, so events are delivered for the whole life of the
        // activity, including while it is stopped.
        EventBus.getDefault().register(this)
        // A null config leaves the small ad container untouched.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { adConfig ->
            if (adConfig != null) {
                showSmallAd(adConfig)
            }
        }
        // The update check and initJob run at the same time; joinAll only waits for both inside
        // this coroutine and does not order them.
        lifecycleScope.launch {
            val checkTask = async { checkUpdate() }
            val task = async {
                initJob()
            }
            joinAll(checkTask, task)
        }
    }

    private suspend fun initJob() {
        AdLog.d("$localClassName >>> initJob()")
        // The core is created before the observers and the state collection are set up.
        viewModel.initCore(UniteProxyInstance(this))
        D101ProxyManager.fastFreeServerLiveData.observe(this@HomeActivity) {
            dispatchServer(it)
        }
        // Null server values are skipped, so the server view keeps its last country info.
        HomeVModel.serverLiveData.observe(this@HomeActivity) {
            updateServerInfo(it ?: return@observe)
        }
        // Called last because it suspends while it collects the connection state.
        observeVpnState()
    }

    /**
     * 初始化视图
     */
    override fun initView(binding: HomeBinding) {
        binding.apply {
            toolbar.setTitle(R.string.app_name)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationIcon(R.mipmap.ic_menu)
            toolbar.setNavigationOnClickListener {
                openMenu(it)
            }
            // Uses the non-short-circuit Boolean or; the toggle button appears only for the
            // flavors d101b and d101c, and the slide toggle only for all other flavors, so one of
            // the two is visible.
            toggleBtn.visibility = if ((BuildConfig.FLAVOR == "d101b") or (BuildConfig.FLAVOR == "d101c")) View.VISIBLE else View.GONE
            // Clicks are fed into actors on the main dispatcher so each click is handled in order
            val toggleActor = lifecycleScope.actor<Button>(Dispatchers.Main.immediate) {
                buttonAloneClickLoop(this, binding)
            }
            toggleBtn.setOnClickListener(ButtonClickListener(toggleActor))
            slideToggleView.visibility = if ((BuildConfig.FLAVOR == "d101b") or (BuildConfig.FLAVOR == "d101c")) View.GONE else View.VISIBLE
            slideToggleView.setSlideReleaseListener(this@HomeActivity)
            slideToggleView.setSlideToggleListener(this@HomeActivity)
            slideToggleView.bindLifecycleScope(lifecycleScope)
            val slideActor = lifecycleScope.actor<SlideToggleView>(Dispatchers.Main.immediate) {
                slideToggleAloneClickLoop(this, this@HomeActivity)
            }
            slideToggleView.setOnClickListener(SlideToggleViewClickListener(slideActor))
            val proxyActor = lifecycleScope.actor<LottieAnimationView>(Dispatchers.Main.immediate) {
                lottieAloneClickLoop(this, binding)
            }
            proxyBtn.setOnClickListener(LottieAnimationViewClickListener(proxyActor))
            val fasterActor = lifecycleScope.actor<FasterServerView>(Dispatchers.Main.immediate) {
                fasterServerAloneClickLoop(this, this@HomeActivity)
            }
            fasterServerView.setOnClickListener(FasterServerViewClickListener(fasterActor))
            // Collects timer text for as long as lifecycleScope lives.
            lifecycleScope.launch {
                showTimerText(binding)
            }
            val netActor = lifecycleScope.actor<ConstraintLayout>(Dispatchers.Main.immediate) {
                constraintLayoutAloneClickLoop(this, this@HomeActivity)
            }
            netPerformance.setOnClickListener(ConstraintLayoutClickListener(netActor))
        }
    }

    private suspend fun observeVpnState() {
        // collectLatest cancels the handling of the previous state when a new one arrives. The
        // async jobs started in the 100 branch belong to lifecycleScope, so that cancellation only
        // ends the waiting on them and does not stop the jobs.
        viewModel.connectionState.collectLatest { state ->
            AdLog.d("VpnStateFlow is ${ProxyStatusNames.nameOf(state)}")
            // Set only by state 99, so the shared reset and navigation block after the when runs
            // only for that state.
            var notConnected = false
            when (state) {
                100 -> {
                    // Timer and connected display start in parallel. Because timeJob suspends
                    // until it is cancelled, this branch keeps waiting until a newer state cancels
                    // it.
                    val timeJob = lifecycleScope.async {
                        timeJob()
                    }
                    val uiJob = lifecycleScope.async {
                        uiJob(this@HomeActivity)
                    }
                    timeJob.join()
                    uiJob.join()
                }
                99 -> {
                    TimingUtils.cancelTimer()
                    notConnected = true
                }
                103 -> {
                    // animationIdle is set to true so that a later not-connected state does not
                    // navigate away after a failure.
                    animationIdle = true
                    binding.apply {
                        proxyBtn.cancelAnimation()
                        proxyBtn.setImageResource(R.mipmap.ic_unconnect)
                        toggleBtn.text = this@HomeActivity.getString(R.string.p_not_connected)
                        val notConnectedStr = getString(R.string.p_not_connected)
                        slideToggleView.setText(notConnectedStr)
                        slideToggleView.reset()
                        downTimeTxt.visibility = View.GONE
                        stopStr.visibility = View.GONE
                    }

                    // A showing dialog is dismissed first so that show always starts it fresh; the
                    // try-again listener is attached again on every failure.
                    if (connectFailDialog.isShowing) {
                        connectFailDialog.dismiss()
                    }
                    connectFailDialog.show()
                    connectFailDialog.getViewBinding().tryAgain.setOnClickListener(
                        ConnectFailClickListener(
                            connectFailDialog,
                            this@HomeActivity
                        )
                    )
                }
                // Both states share the looping connecting animation; the label comes from
                // ProxyStatus.isDisconnecting, not from which of the two states arrived.
                101, 102 -> {
                    binding.proxyBtn.apply {
                        setAnimation("anim/connecting.json")
                        this.repeatCount = ValueAnimator.INFINITE
                        this.playAnimation()
                    }
                    val showStr = if (ProxyStatus.isDisconnecting()) getString(R.string.p_disconnect) else getString(R.string.p_connecting)
                    binding.toggleBtn.text = showStr
                    binding.slideToggleView.setText(showStr)
                }
            }
            if (notConnected) {
                binding.apply {
                    downTimeTxt.visibility = View.GONE
                    stopStr.visibility = View.GONE
                    proxyBtn.cancelAnimation()
                    toggleBtn.text = getString(R.string.p_not_connected)
                    val notConnectedStr = getString(R.string.p_not_connected)
                    slideToggleView.setText(notConnectedStr)
                    slideToggleView.reset()
                    proxyBtn.setImageResource(R.mipmap.ic_unconnect)
                    // animationIdle true means skip one navigation. Example: it starts as true,
                    // the first connected animation end flips it to false, so a later state 99
                    // sees false and opens the next page. After onCloseBeforeListener or a
                    // disconnect event has set it to true, state 99 only flips it back to false
                    // and replays any pending slide click.
                    if (animationIdle.not()) {
                        toNextPage()
                    } else {
                        animationIdle = false
                        if (pendingSlideClick) {
                            slideToggleView.performClick()
                            pendingSlideClick = false
                        }
                    }
                }
            }
            // The network panel is hidden on every state except 100; only the connected animator
            // listener shows it again.
            if (state != 100 && binding.netPerformance.visibility == View.VISIBLE) {
                binding.netPerformance.visibility = View.INVISIBLE
            }
        }
    }

    private suspend fun showFullAd(adConfig: AdConfig) {
        withContext(Dispatchers.Main.immediate) {
            showFullAd(adConfig, this@HomeActivity)
        }
    }

    private suspend fun showSmallAd(adConfig: AdConfig) {
        withContext(Dispatchers.Main.immediate) {
            showSmallAd(adConfig, this@HomeActivity)
        }
    }

    private suspend fun checkFullAdShow(): AdConfig? {
        return withContext(Dispatchers.Default) {
            // The package-qualified name reaches the top-level function; an unqualified call here
            // would resolve to this member and recurse.
            com.free.speedfiy.ui.activity.checkFullAdShow()
        }
    }

    /**
     * The full-ad lookup runs off the main thread. If no ad config is found, the result page opens
     * on the main thread instead.
     */
    internal suspend fun toNextPage() {
        withContext(Dispatchers.Default) {
            val adConfig = checkFullAdShow()
            if (adConfig == null) {
                withContext(Dispatchers.Main.immediate) {
                    toNextPage(this@HomeActivity)
                }
            } else {
                // showFullAd switches back to the main dispatcher before showing the ad.
                showFullAd(adConfig)
            }
        }
    }

    internal suspend fun toStartProxy() {
        withContext(Dispatchers.Default) {
            // Waits one second off the main thread, then starts the proxy on the main thread.
            delay(1000)
            withContext(Dispatchers.Main.immediate) {
                toStartProxy(this@HomeActivity)
            }
        }
    }

    /**
     * Returns true whenever a check stops the connect, and false only when every check passes. The
     * order is: region flag with the attention dialog, network, server list loading, then the VPN
     * permission, so the system permission screen appears only after the other checks pass.
     */
    override suspend fun onOpenBeforeListener(): Boolean {
        return withContext(Dispatchers.Main) {
            if (sp.getBoolean("IS_CN", false)) {
                if (attentionDialog.isShowing) {
                    attentionDialog.dismiss()
                }
                attentionDialog.show()
                attentionDialog.getViewBinding().ok.setOnClickListener(
                    AttentionClickListener(
                        attentionDialog
                    )
                )
                return@withContext true
            }
            if (!checkNetStatus()) {
                SnackbarUtils.make(binding.root)
                    .setText(getString(R.string.network_poor))
                    .setDuration(0)
                    .show()
                return@withContext true
            }
            // Only an explicit false blocks here; a null value, meaning nothing has been posted
            // yet, lets the connect go on.
            if (D101ProxyManager.loadDoneLiveData.value == false) {
                SnackbarUtils.make(binding.root)
                    .setText(getString(R.string.server_list_data_is_loading))
                    .setDuration(0)
                    .show()
                return@withContext true
            }
            // Starts the permission request and waits for its result straight away; a denied
            // permission cancels the connect.
            if (async { requestPermission() }.await().not()) return@withContext true
            return@withContext false
        }
    }

    override suspend fun onCloseBeforeListener(): Boolean {
        // When connected, the user is asked to confirm through the dialog. Otherwise the stop runs
        // in the background and animationIdle is set so the following not-connected state does not
        // navigate. Both paths return true.
        if (ProxyStatus.isConnected()) {
            if (askDisconnectDialog.isShowing) {
                askDisconnectDialog.dismiss()
            }
            askDisconnectDialog.show()
            askDisconnectDialog.getViewBinding().sureImg.setOnClickListener(
                AskDisconnectClickListener(
                    askDisconnectDialog,
                    this
                )
            )
            return true
        }
        lifecycleScope.launch {
            viewModel.stopProxy(false)
            binding.slideToggleView.reset()
            animationIdle = true
        }
        return true
    }

    /**
     * 根据当前VPN状态控制
     */
    override fun onSlideListener(v: SlideToggleView, downTime: Int) {
        lifecycleScope.launch {
            // An idle proxy starts after the one-second delay in toStartProxy; any other status
            // stops it with the flag set to true.
            val isIdle = ProxyStatus.isIdle()
            AdLog.d("HomeActivity >>> onSlideListener --> isIdle：${isIdle}, current vpn state is ${ProxyStatusNames.nameOf(ProxyStatus.status)}")
            if (isIdle) {
                toStartProxy()
            } else {
                viewModel.stopProxy(true)
            }
        }
    }

    private fun updateServerInfo(data: BaseServer) {
        binding.apply {
            fasterServerView.setCountryInfo(data.country, data.alisa_name)
        }
    }

    override fun onBackPressed() {
        // Moves the task to the back instead of finishing, so the activity and its collectors stay
        // alive.
        moveTaskToBack(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun openMenu(view: View) {
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
            this, Intent(this, MenuActivity::class.java)
        )
    }

    /**
     * Delivered on the main thread, so the flags and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when(event) {
            is VpnConnectedEvent -> {
                // Waits until the activity is resumed. When connected, it stops and marks a
                // pending slide click so the next not-connected state reconnects; otherwise it
                // clicks the slide toggle, which goes through its actor.
                lifecycleScope.launchWhenResumed {
                    if (ProxyStatus.isConnected()) {
                        animationIdle = true
                        pendingSlideClick = true
                        viewModel.stopProxy(false)
                    } else {
                        binding.slideToggleView.performClick()
                    }
                }
            }
            is VpnDisconnectedEvent -> {
                // Set before stopping, so the resulting not-connected state skips the next page.
                animationIdle = true
                lifecycleScope.launch{
                    viewModel.stopProxy(false)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent runs the update check again.
        lifecycleScope.launch {
            checkUpdate()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {// Handle item selection
        when (item.itemId) {
            R.id.action_vip ->
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
                    this,
                    Intent(this, SubscriptActivity::class.java)
                )

            R.id.action_location ->
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
                    this,
                    Intent(this, LocationActivity::class.java)
                )
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        AdLog.d("HomeActivity >>> onResume()")
        // Preloads the home and connect ad slots on every resume.
        AdManager.load("AD_HOME", "AD_CONNECT")
    }

    /**
     * Shows the connect timer in the home screen for as long as the screen lives.
     */
    private suspend fun showTimerText(binding: HomeBinding) {
        TimingUtils.timerText.collect { binding.downTimeTxt.text = it }
    }

    /**
     * Counts the connected time; suspends until cancelled.
     */
    private suspend fun timeJob() {
        TimingUtils.startTimer(lifecycleScope)
    }

    /**
     * Connected display; the connected listener runs once the short connected animation ends.
     */
    private fun uiJob(activity: HomeActivity) {
        binding.apply {
            toggleBtn.text = activity.getString(R.string.p_connected)
            slideToggleView.setText(activity.getString(R.string.p_connected))
            proxyBtn.cancelAnimation()
            proxyBtn.setImageResource(R.mipmap.ic_connected)
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500
                addListener(connectedListener)
                start()
            }
        }
    }

    /**
     * Asks for the VPN permission when it is not yet granted; true once granted.
     */
    private suspend fun requestPermission(): Boolean {
        // VpnService.prepare returns null when the app already holds VPN consent, so no screen is
        // shown. Otherwise the deferred is stored before launch so the callback can complete it,
        // and a second request replaces the previous deferred.
        val intent = VpnService.prepare(this) ?: return true
        val result = CompletableDeferred<Boolean>()
        permissionResult = result
        vpnPermission.launch(intent)
        return result.await()
    }

    /**
     * Opens the connection result page.
     */
    fun openResultPage() {
        startActivity(Intent(this, ResultActivity::class.java))
    }

    private suspend fun checkUpdate() {
        AdLog.d("$localClassName >>> checkUpdate()")
        val flag = viewModel.checkUpdateInfo()
        // The update dialog is shown only when the view model reports an update.
        if (!flag) return
        withContext(Dispatchers.Main.immediate) {
            showUpdateDialog(this@HomeActivity)
        }
    }

    /**
     * animationIdle true here means the first connected animation after a reset: the flag is
     * cleared and connectedAnimatorEnd is skipped. When the flag is false, connectedAnimatorEnd
     * runs.
     */
    inner class ConnectedAnimatorListener: Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            // 根据动画播放情况区分动画播放完成是否执行操作
            if (animationIdle) {
                animationIdle = false
            } else {
                lifecycleScope.launch {
                    connectedAnimatorEnd(this@HomeActivity)
                }
            }
            // Flavors other than d101b and d101c show the timer, the stop text and a looping
            // success animation.
            if (!((BuildConfig.FLAVOR == "d101b") or (BuildConfig.FLAVOR == "d101c"))) {
                binding.apply {
                    downTimeTxt.visibility = View.VISIBLE
                    stopStr.visibility = View.VISIBLE
                    proxyBtn.apply {
                        setAnimation("anim/connect_success.json")
                        this.repeatCount = ValueAnimator.INFINITE
                        this.playAnimation()
                    }
                }
            }
            // Shown for every flavor once the connected animation ends.
            binding.netPerformance.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    companion object {

        /**
         * Drops one server value after canRefresh was turned off and turns it back on. Example:
         * with canRefresh false, the first value is dropped and the flag becomes true, so the next
         * value is posted. postValue allows calls from any thread.
         */
        fun dispatchServer(server: BaseServer) {
            if (D101ProxyManager.canRefresh) {
                HomeVModel.serverLiveData.postValue(server)
            } else {
                D101ProxyManager.canRefresh = true
            }
        }

        @JvmStatic
        fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) return
            activity.startActivity(intent)
        }
    }
}
