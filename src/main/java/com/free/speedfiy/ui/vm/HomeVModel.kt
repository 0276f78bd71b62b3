/*
 * Holds the home screen's proxy logic: it starts and stops the proxy through a UniteProxyInstance,
 * copies status callbacks into connectionState, meters traffic for non-subscribers and decides
 * whether to show an update prompt. The companion registers itself once with UniteProxyManager and
 * forwards each status callback to whichever model initCore last stored in vpnStateListener, while
 * serverLiveData is shared by every model. initCore must run before startProxy or stopProxy, since
 * proxyInstance is lateinit. A connected status enqueues a delayed disconnect work and a
 * not-connected status cancels it, and states 100 and 103 are also reported through reportConnect.
 */
package com.free.speedfiy.ui.vm

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.core.ikev2.provide.Ikev2Impl
import com.core.openvpn.provide.OpenVpnImpl
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.free.d101base.expand.app
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.d101base.expand.getTodayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.PortsInfo
import com.free.d101net.bean.Profile
import com.free.d101net.bean.ProxyStatusBean
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.work.DisconnectWork
import com.free.d101net.ApiResult
import com.core.uniteproxy.status.ProxyStatusHolder
import com.core.uniteproxy.status.ProxyStatusNames
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.core.uniteproxy.task.ConnectTarget
import com.core.uniteproxy.task.ConnectTask
import com.core.uniteproxy.listener.ByteCountListener
import com.core.uniteproxy.listener.StatusListener
import network.service.reportConnect
import java.util.concurrent.TimeUnit
import com.free.d101base.utils.AdLog

class HomeVModel : ViewModel(), StatusListener, ByteCountListener {

    /**
     * Read from preferences once per model on first use, default 10240, so later writes to
     * PROXY_LIMIT are not seen by this instance.
     */
    private val flowLimit by lazy {
        sp.getInt("PROXY_LIMIT", 10240)
    }

    private var flowBytes = 0L

    lateinit var proxyInstance: UniteProxyInstance

    /**
     * Starts at 99 until the first status callback replaces it, and collectors see only the latest
     * state.
     */
    val connectionState = MutableStateFlow(99)

    override fun onVpnStateChanged(state: Int) {
        AdLog.d("vpn state -> " + ProxyStatusNames.nameOf(state))
        AdLog.d("vpn state -> replayCache: ${connectionState.replayCache}")
        connectionState.value = state
        if (ProxyStatusHolder.isConnected()) {
            serverLiveData.value?.let {
                it.alisa_name?.let { name -> D101NotificationFactory.aliasName = name }
            }
            // Grows by one on each callback that finds the status connected, so repeated connected
            // callbacks count again.
            sp.edit { putInt("PROXY_CONNECT_NUM", sp.getInt("PROXY_CONNECT_NUM", 0) + 1) }
            // Each connected callback calls this again, but the KEEP policy in scheduleDisconnect
            // leaves an existing timer running instead of restarting it.
            scheduleDisconnect()
        } else if (ProxyStatusHolder.isNotConnected()) {
            cancelDisconnectWork()
        }
        // Called for every state, and uploadConnectInfo itself ignores all but 100 and 103.
        uploadConnectInfo(state)
    }

    companion object : StatusListener {

        var vpnStateListener: StatusListener? = null

        val serverLiveData = MutableLiveData<BaseServer?>()

        override fun onVpnStateChanged(state: Int) {
            vpnStateListener?.onVpnStateChanged(state)
        }

        /**
         * Runs when the companion is first touched, so the manager's listener is this forwarder,
         * and the model that gets events changes only by reassigning vpnStateListener.
         */
        init {
            UniteProxyManager.instance.setStatusListener(this)
        }

    }

    override fun onByteCountChange(rxBytes: Long, txBytes: Long, bytes: Long, packets: Long) {
        // 是否是高级会员
        if (sp.getBoolean("PROXY_SUBS_PRO", false)) return
        // 是否超过限制
        flowBytes = sp.getLong("USED_PROXY_FLOW", 0) + bytes
        // With the default limit the left side is 10,485,760, so the stored total must pass about
        // 10.7 billion bytes before a stop is launched.
        if (flowLimit * 1024 < flowBytes / 1024) {
            viewModelScope.launch {
                stopProxy(true)
            }
            // After the stop is launched the stored total resets to zero, so counting starts
            // afresh.
            sp.edit {
                putLong("USED_PROXY_FLOW", 0)
            }
        } else {
            sp.edit {
                putLong("USED_PROXY_FLOW", flowBytes)
            }
        }
    }

    fun cancelDisconnectWork() {
        // 取消之前的 Work
        WorkManager.getInstance(app.applicationContext).cancelUniqueWork("UNIQUE_DISCONNECT_WORK_NAME")
    }

    suspend fun checkUpdateInfo(): Boolean = withContext(Dispatchers.IO){
        val updateVer = sp.getInt("UPDATE_VER", 1)
        AdLog.d("Check for updates：updateVer is $updateVer")
        // No prompt when the installed version already reaches UPDATE_VER, which defaults to 1.
        if (verCode >= updateVer) return@withContext false

        val updateType = sp.getInt("UPDATE_TYPE", 0)
        // Type 1 always prompts and any type other than 0 or 1 never does.
        when(updateType){
            0 -> {
                val noForceShowTime = sp.getLong("UPDATE_NO_FORCE_SHOW_TIME", 0)
                // Reduces to a stored time of 0 or one earlier than today's start, so a time
                // stored earlier today gives false until the next day.
                return@withContext (getTodayStartMillis() > noForceShowTime && noForceShowTime != 0L) || noForceShowTime == 0L
            }
            1 -> {
                return@withContext true
            }
            else -> {
                return@withContext false
            }
        }
    }

    private fun uploadConnectInfo(state: Int) {
        if (state == 100 ||
            state == 103
        ) {
            globalScope.launch {
                val parts = UniteProxyManager.instance.connectInfos.map {
                    PortsInfo(
                        port = it.port.toInt(),
                        protocol = when {
                            // IKEv2 entries report protocol 3 whatever their TCP flag, then TCP
                            // gives 1 and anything else 2, and reachable ports report status 0.
                            it.provider.name == Ikev2Impl.provider.name -> 3
                            it.isTcp -> 1
                            else -> 2
                        },
                        ping = it.latency,
                        connect_status = if (it.isReachable) 0 else 1
                    )
                }
                // Missing server fields fall back to ping 1000, the last connect info's host and
                // an empty region and city.
                val proxyStatusBean = ProxyStatusBean(
                    status = 0,
                    ping = serverLiveData.value?.ping?.toInt() ?: 1000,
                    domain = serverLiveData.value?.host
                        ?: UniteProxyManager.instance.connectInfos.last().host,
                    ports = parts,
                    region = serverLiveData.value?.country ?: "",
                    city = serverLiveData.value?.alisa_name ?: "",
                )

                AdLog.d("proxyStatusBean -> $proxyStatusBean")
                // Waits three seconds on the global scope, which outlives this model, before
                // calling reportConnect.
                delay(3000)
                val reportResult = reportConnect(proxyStatusBean)
                if (reportResult is ApiResult.Success) {
                    AdLog.d("Successfully reported")
                } else if (reportResult is ApiResult.Failure) {
                    AdLog.d("Failed to report, error code ${reportResult.code}, error message ${reportResult.message}")
                }
            }
        }
    }

    /**
     * Example: "tcp:443,udp:500,udp:4500" gives ["500","4500"]; parts are not trimmed, so a space
     * after a comma stays in the port string.
     */
    private fun parseUdpPorts(input: String): List<String> {
        val udpPorts = mutableListOf<String>()
        // 按逗号分割
        val parts = input.split(",")
        for (part in parts) {
            // 检查是否包含"udp:"
            if (part.contains("udp:")) {
                // 提取udp:后面的数字
                udpPorts.add(part.replace("udp:", ""))
            }
        }
        return udpPorts
    }

    /**
     * Both keys exist from the start, so the lookups below never see null. Example:
     * "tcp:1194,udp:1195" gives tcp ["1194"] and udp ["1195"].
     */
    private fun parsePortMap(input: String): Map<String, List<String>> {
        val portMap = mutableMapOf<String, MutableList<String>>(
            "tcp" to mutableListOf(),
            "udp" to mutableListOf()
        )
        val parts = input.split(",")
        for (part in parts) {
            if (part.contains("tcp", ignoreCase = true)) {
                portMap["tcp"]?.add(part.replace("tcp:", ""))
            }
            if (part.contains("udp:", ignoreCase = true)) {
                portMap["udp"]?.add(part.replace("udp:", ""))
            }
        }
        return portMap
    }

    /**
     * Stores the instance and makes this model the target of forwarded status events and of byte
     * counts.
     */
    suspend fun initCore(proxyInstance: UniteProxyInstance) = withContext(Dispatchers.IO) {
        this@HomeVModel.proxyInstance = proxyInstance
        vpnStateListener = this@HomeVModel
        UniteProxyManager.instance.addByteCountListener(this@HomeVModel)
    }

    /** A cleared model leaves the byte counting, so a new Home's model is the only one counting. */
    override fun onCleared() {
        UniteProxyManager.onDestroy(this)
    }

    suspend fun startProxy() = withContext(Dispatchers.IO) {
        // 连接
        val serverBean = serverLiveData.value ?: return@withContext null
        val autoConnectPrivacy = D101ConfigManager.autoConnectPrivacy
        val openVpnPorts = parsePortMap(serverBean.oports)
        val ikev2Ports = parseUdpPorts(serverBean.tports)
        // One ConnectTask per autoConnectPrivacy entry, in the same order; type 1 uses OpenVPN and
        // any other type IKEv2, and a null profile list gives no targets.
        val mConnectTaskList = autoConnectPrivacy.map { autoConnect ->
            ConnectTask(
                provider = if (autoConnect.type == 1) OpenVpnImpl.provider else Ikev2Impl.provider,
                mConnectTargetList = autoConnect.profile?.map { profile: Profile ->
                    if (profile.protocol == 1) {
                        // A protocol 1 profile keeps its port only if the server's tcp list has
                        // it, otherwise a random listed TCP port is picked, else 8080. Example:
                        // profile port 443 with list ["1194","8443"] picks one of those two.
                        val port = if (openVpnPorts["tcp"]
                                ?.contains(profile.port.toString()) == true
                        ) {
                            profile.port.toString()
                        } else {
                            openVpnPorts["tcp"]
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { it[Random.nextInt(it.size)] } ?: "8080"
                        }
                        ConnectTarget(
                            serverBean.alisa_name,
                            serverBean.host,
                            port,
                            false,
                            profile.timeout
                        )
                    } else {
                        // UDP
                        val port = if (autoConnect.type == 1) {
                            // OpenVPN UDP targets check the server's udp list the same way and
                            // fall back to 800.
                            if (openVpnPorts["udp"]
                                    ?.contains(profile.port.toString()) == true
                            ) {
                                profile.port.toString()
                            } else {
                                openVpnPorts["udp"]
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.let { it[Random.nextInt(it.size)] } ?: "800"
                            }
                        } else {
                            // IKEv2 UDP targets use ports parsed from tports and fall back to 4500
                            // when none are listed.
                            if (ikev2Ports.contains(profile.port.toString())) {
                                profile.port.toString()
                            } else {
                                if (ikev2Ports.isNotEmpty()) ikev2Ports[Random.nextInt(
                                    ikev2Ports.size
                                )] else "4500"
                            }
                        }
                        ConnectTarget(
                            serverBean.alisa_name,
                            serverBean.host,
                            port,
                            true,
                            profile.timeout
                        )
                    }
                } ?: listOf()
            )
        }
        AdLog.d("mConnectTaskList -> $mConnectTaskList")
        // Hands the whole task list to the instance in one call.
        proxyInstance.start(mConnectTaskList)
    }

    suspend fun stopProxy(fresh: Boolean) {
        // Needs initCore to have set proxyInstance first, otherwise the lateinit access throws.
        proxyInstance.stop()
    }

    /**
     * The delay is PROXY_LIMIT_TIME in minutes, 120 by default; with KEEP, a pending work under
     * the same unique name stays and this request is dropped.
     */
    private fun scheduleDisconnect() {
        // Passes this model to DisconnectWork before the request is built and enqueued.
        DisconnectWork.setViewModel(this)
        // 创建一个 OneTimeWorkRequest
        val disconnectWork = OneTimeWorkRequestBuilder<DisconnectWork>()
            .setInitialDelay(sp.getInt("PROXY_LIMIT_TIME", 120).toLong(), TimeUnit.MINUTES)
            .build()
        // 使用 uniqueName 确保只有一个任务
        WorkManager.getInstance(app.applicationContext).enqueueUniqueWork(
            "UNIQUE_DISCONNECT_WORK_NAME",
            ExistingWorkPolicy.KEEP,
            disconnectWork
        )
    }
}
