/*
 * Sets up the application process. The init block configures notification icons and the activity
 * class for the proxy manager. onCreate initializes ads and analytics, stores the global app,
 * wires lifecycle listening and log handling, then starts background work. That work runs three
 * setup tasks in parallel on an IO scope, waits for all of them, and then starts seven independent
 * network and config tasks. The resume and pause callbacks share the wentToBackground flag, and ad
 * screens are recognized by substrings of their class name.
 */
package com.free.speedfiy.component

import com.free.d101base.expand.ActivityLifecycleListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import com.free.d101ads.AnalyticsHelper
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.crypt.D101CryptUtils
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.addActivityLifecycleListener
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.utils.AdIdUtils
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.CertBean
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101FilterManager
import com.free.speedfiy.manager.D101IpManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.free.speedfiy.utils.AttachViewUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.speedfiypro.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.AdSdk
import com.free.d101base.utils.AdLog
import com.free.d101base.utils.AdLogHandler

open class App : Application(), ActivityLifecycleListener {

    /**
     * Runs when the instance is constructed, which happens before onCreate.
     */
    init {
        D101NotificationFactory.apply {
            largeIconResId = R.mipmap.ic_launcher
            connectedIconResId = R.mipmap.ic_connect_logo
            disconnectedIconResId = R.mipmap.ic_unconnect_logo
        }
        UniteProxyManager.instance.setActivityClass(HomeActivity::class.java)
    }

    /**
     * Compared with the stored CURRENT_CACHE_VERSION. Raising this value makes the next launch
     * delete the cached files once.
     */
    private val minCacheVersion = 1
    /**
     * SupervisorJob keeps a failing launch from cancelling the scope. The scope itself is never
     * cancelled here.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /** Set when the app goes to the background from a non-ad screen; the next resume opens the splash. */
    private var wentToBackground = false
    /**
     * Installed as the AdLog handler. onNoMatch returns false for every code and message.
     */
    class NoMatchHandler : AdLogHandler() {
        override fun onNoMatch(code: Int, message: String?) = false
    }

    override fun onCreate() {
        super.onCreate()
        AdSdk.init(this)
        AnalyticsHelper.init(FirebaseAnalytics.getInstance(this))
        app = this
        // Lifecycle events reach this class through mActivityLifecycleImpl, which is registered on
        // the platform and then given this listener.
        app.registerActivityLifecycleCallbacks(mActivityLifecycleImpl)
        addActivityLifecycleListener(this)
        AdLog.handler = NoMatchHandler()
        // Returns immediately, and the work continues on the IO scope.
        doAsyncJob()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onActivityResumed(activity: Activity) {
        val simpleName = activity.localClassName
        if (isAdActivity(simpleName)) {
            scope.launch {
                // The callback cancels only this launched coroutine, not the shared scope.
                AttachViewUtils.addCustomView(activity, callback = { this@launch.cancel() })
            }
        } else if (wentToBackground) {
            wentToBackground = false
            activity.startActivity(Intent(activity, StartActivity::class.java))
        }
    }

    override fun onActivityDestroyed(activity: Activity) = Unit

    /**
     * Told when the app goes to the background (not when one screen opens another): the splash
     * opens when the app comes back (starting it now would pull the app to the front), and
     * proxies are refreshed; ad screens are excluded.
     */
    override fun onActivityPaused(activity: Activity) {
        val simpleName = activity.localClassName
        if (isAdActivity(simpleName)) {
            return
        }
        wentToBackground = true
        D101ProxyManager.tryRefresh()
    }

    private fun isAdActivity(simpleName: String): Boolean {
        // Matching uses contains, so the first check alone already matches NavAdActivity and any
        // name containing AdActivity.
        return simpleName.contains("AdActivity")
                || simpleName.contains("NavAdActivity")
                || simpleName.contains("AudienceNetworkActivity")
                || simpleName.contains("AppLovinFullscreenActivity")
    }

    private suspend fun checkCacheVersion() {
        withContext(Dispatchers.IO) {
            try {
                // The default is -1 when nothing is stored. A fresh install therefore always
                // counts as older than minCacheVersion (1), and deleteFile returns false for files
                // that don't exist.
                val currentVersion = sp.getInt("CURRENT_CACHE_VERSION", -1)
                AdLog.d("checkCacheVersion :currentCacheVersion=$currentVersion minCacheVersion=$minCacheVersion")
                if (currentVersion < minCacheVersion) {//delete old cache
                    val deleteConfig = deleteFile("configFile.txt")
                    val deleteVps = deleteFile("LOCAL_PROXY_FILE_NAME")
                    // Written after the deletions, so the cleanup runs once per version bump.
                    sp.edit().putInt("CURRENT_CACHE_VERSION", minCacheVersion).apply()
                    AdLog.d("checkCacheVersion :cache is overdue,delete config=$deleteConfig delete vps=$deleteVps")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AdLog.d("checkCacheVersion failed cause: ${e.message}")
            }
        }
    }

    private fun doAsyncJob() = scope.launch {
        val checkJob = async { checkCacheVersion() }
        val cryptInit = async { AdLog.d("signStr: ${D101CryptUtils.init(applicationContext)}") }
        val adIdJob = async { AdIdUtils.getGoogleAdId() }
        // The later tasks start only after cache cleanup, crypto init and the ad id lookup finish.
        // If cryptInit or adIdJob throws, awaitAll rethrows and none of the later tasks start.
        // checkCacheVersion catches its own errors.
        awaitAll(checkJob, cryptInit, adIdJob)
        // async starts eagerly by default, so start() changes nothing. The results are never
        // awaited, and since the tasks share the launch's regular job, one failure cancels the
        // others.
        async {
            D101ConfigManager.resetValue()
        }.start()
        async {
            D101ProxyManager.requestVps()
        }.start()
        async {
            D101ConfigManager.requestLast()
        }.start()
        async {
            // Receives the app scope, so work it launches there is not tied to this launch.
            D101ConfigManager.getConfigWithInternal(scope)
        }.start()
        async {
            D101IpManager.requestIpInfo()
        }.start()
        async {
            D101FilterManager.requestBlackList(this@App)
        }.start()
        async {
            setVpnCoreCert()
        }.start()
    }

    private suspend fun setVpnCoreCert() {
        withContext(Dispatchers.IO) {
            try {
                // Relies on D101CryptUtils.init, which cryptInit awaited before this task started.
                val bytes = assets.open("CertData").use { D101CryptUtils.decryptData(it.readBytes()) }
                val str = bytes.decodeToString()
                // Any failure in reading, decrypting or parsing is caught below, and then neither
                // OpenCertHelper nor Ikev2CertHelper is given these values.
                val certBean: CertBean = GsonUtils.gson.fromJson(str, GsonUtils.getType(CertBean::class.java))
                OpenCertHelper.setOpenProfile(certBean.openProfile)
                Ikev2CertHelper.run {
                    setUserName(certBean.userName)
                    setPassword(certBean.password)
                    setRemoteId(certBean.remoteId)
                    setCert(certBean.cert)
                }
                AdLog.d("setVpnCoreCert by local success")
            } catch (e: Exception) {
                AdLog.d("setVpnCoreCert failed cause: ${e.message}")
                e.printStackTrace()
            }
        }
    }

}
