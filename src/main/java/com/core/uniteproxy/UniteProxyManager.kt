/*
 * Runs the connection life cycle and shares its state with the VPN service and the screens.
 * connect cancels any earlier session, reports 101, then tries targets on a coroutine. On success
 * it keeps provider and target, starts the VPN service, and stays in that coroutine counting bytes
 * each second. disconnect cancels the coroutine, closes the engine, stops the service and removes
 * the notification. The service's foreground notification and these updates share one notification
 * ID, so each update replaces the last.
 */
package com.core.uniteproxy

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.core.uniteproxy.helper.UniteProxyHelper
import com.core.uniteproxy.listener.ByteCountListener
import com.core.uniteproxy.listener.NotificationChannelFactory
import com.core.uniteproxy.listener.NotificationFactory
import com.core.uniteproxy.listener.StatusListener
import com.core.uniteproxy.obj.D101NotificationFactory
import com.core.uniteproxy.obj.DefaultNotificationChannel
import com.core.uniteproxy.status.ProxyStatusHolder
import com.core.uniteproxy.task.ConnectInfo
import com.core.uniteproxy.task.ConnectTarget
import com.core.uniteproxy.task.ConnectTask
import com.core.uniteproxy.task.ProxyProvider
import com.core.uniteproxy.utils.ProxyLogger
import com.core.uniteproxy.utils.ProxyScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The proxy core: runs the connect tasks through their engines, holds the connection, reports
 * status and byte counts to the listeners and keeps the status notification up to date.
 */
class UniteProxyManager private constructor() {

    private val helper = UniteProxyHelper()
    private var activityClass: Class<*>? = null
    /**
     * The coroutine of the current connect. It spans both the attempts and, after success, the
     * byte counting, so cancelling it stops both.
     */
    private var session: Job? = null
    @Volatile private var provider: ProxyProvider? = null
    /**
     * Set together with provider on success and before the service starts, because UniteVpnService
     * reads its alias as the session name.
     */
    @Volatile var target: ConnectTarget? = null
        private set

    /** The outcome of every attempt of the last connect, in the order tried. */
    val connectInfos: MutableList<ConnectInfo> = CopyOnWriteArrayList()

    val components = Components()

    inner class Components {
        private val channelFactory: NotificationChannelFactory = DefaultNotificationChannel()
        val notificationFactory: NotificationFactory = D101NotificationFactory()

        fun getChannelFactory(): NotificationChannelFactory = channelFactory

        /** Opens the activity set by setActivityClass, or nothing when none is set. */
        fun getContentIntent(context: Context): PendingIntent? = activityClass?.let {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates it.
            // Mutability must be stated explicitly from Android 12 on.
            PendingIntent.getActivity(
                context, 0, Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    fun setActivityClass(cls: Class<*>) {
        activityClass = cls
    }

    fun setStatusListener(listener: StatusListener) = helper.addStatusListener(listener)

    fun addByteCountListener(listener: ByteCountListener) = helper.addByteCountListener(listener)

    /** Tries the targets of each task in order; the first that answers is kept (100), else 103. */
    fun connect(context: Context, tasks: List<ConnectTask>) {
        val app = context.applicationContext
        // Cancelling the previous session first keeps two connect loops from running side by side;
        // a cancelled one returns at its next isActive check.
        session?.cancel()
        connectInfos.clear()
        helper.updateStatus(101)
        showNotification(app, components.notificationFactory.buildDefaultNotification(app, 101))
        session = ProxyScope.get().launch {
            for (task in tasks) for (t in task.mConnectTargetList) {
                // One attempt per engine at a time: a cancelled attempt cleans up before the next.
                val info = synchronized(task.provider) {
                    task.provider.connect(t).also { if (!isActive) task.provider.disconnect() }
                }
                ProxyLogger.log("UniteProxyManager >>> tried $info")
                // A cancelled session records nothing and sets no status, leaving connectInfos and
                // the status to whoever cancelled it.
                if (!isActive) return@launch
                connectInfos.add(info)
                // Example: task A has two targets and task B has one. If A's first target is
                // unreachable and its second answers, connectInfos holds two entries and B is
                // never tried.
                if (info.isReachable) {
                    provider = task.provider
                    target = t
                    helper.updateStatus(100)
                    ContextCompat.startForegroundService(app, Intent(app, UniteVpnService::class.java))
                    // countBytes suspends until the session is cancelled, so the return below runs
                    // only after a disconnect or a new connect.
                    countBytes(app, task.provider)
                    return@launch
                }
            }
            helper.updateStatus(103)
            showNotification(app, components.notificationFactory.buildDefaultNotification(app, 103))
        }
    }

    /** Reports byte counts and speeds once a second while connected. */
    private suspend fun countBytes(app: Context, engine: ProxyProvider) {
        // The counters are read once before the loop, so the first report is one second of
        // traffic, not the total since connecting.
        var lastIn = engine.rxBytes()
        var lastOut = engine.txBytes()
        while (currentCoroutineContext().isActive) {
            delay(1000)
            val nowIn = engine.rxBytes()
            val nowOut = engine.txBytes()
            val diffIn = nowIn - lastIn
            val diffOut = nowOut - lastOut
            lastIn = nowIn
            lastOut = nowOut
            // Samples are about a second apart, so each delta serves as both the speed and the
            // bytes since the last report. For example, rx going from 5000 to 7048 reports 2048 in
            // both places.
            helper.notifyByteCountSetChanged(diffIn, diffOut, diffIn, diffOut)
            showNotification(
                app, components.notificationFactory.buildNotification(app, 100, diffIn, diffOut, diffIn, diffOut)
            )
        }
    }

    /** Connect refused (no VPN permission): nothing was tried. */
    fun refuse() {
        connectInfos.clear()
        helper.updateStatus(103)
    }

    fun disconnect(context: Context) {
        // Only status 99 returns early, so a disconnect while connecting (101) or after a failure
        // (103) still runs the full teardown.
        if (ProxyStatusHolder.isNotConnected()) return
        val app = context.applicationContext
        helper.updateStatus(102)
        session?.cancel()
        session = null
        provider?.disconnect()
        provider = null
        app.stopService(Intent(app, UniteVpnService::class.java))
        NotificationManagerCompat.from(app).cancel(NOTIFICATION_ID)
        helper.updateStatus(99)
    }

    fun showNotification(context: Context, notification: android.app.Notification) {
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // duplicate it, so this runs before every notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(components.getChannelFactory().createNotificationChannel(context))
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val NOTIFICATION_ID = 1001

        val instance: UniteProxyManager by lazy { UniteProxyManager() }

        /** App-wide proxy settings: the apps kept out of the VPN. */
        val proxyConfig = ProxyConfig()

        private val appFilter = AppFilter()

        fun getAppFilter(): AppFilter = appFilter

        /** A screen showing speeds registers here and leaves in onDestroy. */
        fun init(listener: ByteCountListener) = instance.addByteCountListener(listener)

        fun onDestroy(listener: ByteCountListener) = instance.helper.removeByteCountListener(listener)
    }
}
