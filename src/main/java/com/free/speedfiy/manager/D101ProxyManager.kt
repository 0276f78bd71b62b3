/*
 * Loads the server list from a remote API, falling back to an encrypted copy in a local file, and
 * turns it into two grouped node trees, free and pro, published through LiveData. requestVps
 * drives the flow: dealVpsData pings every server in parallel and checks the certificate version.
 * It then uploads the measured pings and builds each tree under its own mutex. The builders pick a
 * fast server, record its group position in freeFastIndex or proFastIndex, and replace the
 * lateinit node lists. loadDoneLiveData turns true only after both builds finish; refreshServer
 * and tryRefresh start the whole chain on a background dispatcher.
 */
package com.free.speedfiy.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import tools.CertParser
import tools.PingProbe
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.crypt.D101CryptUtils
import com.free.d101base.expand.app
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.api.getVpsDataAsync
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.bean.UploadPingBean
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.ui.vm.ProxyVModel
import com.free.speedfiy.entity.ProxyNode
import com.free.d101net.ApiResult
import com.core.uniteproxy.status.ProxyStatusHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import network.service.getCredentials
import network.service.reportPing
import com.free.d101base.utils.AdLog
import java.io.FileNotFoundException
import java.util.Locale

object D101ProxyManager {
    /**
     * Assigned only inside produceFreeVpsList after a non-empty server list, so reading it before
     * a successful load throws.
     */
    lateinit var freeProxyNodeList: MutableList<ProxyNode>
    lateinit var proProxyNodeList: MutableList<ProxyNode>
    val freeNodeListLiveData = MutableLiveData<List<ProxyNode>>()
    val proNodeListLiveData = MutableLiveData<List<ProxyNode>>()

    val fastFreeServerLiveData = MutableLiveData<BaseServer>()
    val fastProServerLiveData = MutableLiveData<BaseServer>()

    /**
     * Separate locks let the free and pro builders run at the same time, while two refreshes
     * cannot rebuild the same list at once.
     */
    private val freeListMutex = Mutex()
    private val proListMutex = Mutex()
    /**
     * Position of the group holding the fast free server among the tree's top-level nodes, in the
     * order groups first appear in the raw list.
     */
    var freeFastIndex = 0
    var proFastIndex = 0

    /**
     * postValue is applied later on the main thread, so value may still be null right after
     * construction.
     */
    var loadDoneLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().also { it.postValue(false) }
        private set
    var canRefresh = true

    private class FreeListPingComparator : Comparator<BaseServer> {
        override fun compare(o1: BaseServer?, o2: BaseServer?): Int {
            // compareValues orders a null server or ping before any non-null one, so the list
            // sorts ascending with nulls first.
            return compareValues(o1?.ping, o2?.ping)
        }
    }

    private class OsTypeComparator : Comparator<BaseServer> {
        override fun compare(o1: BaseServer?, o2: BaseServer?): Int {
            // Operating-system type is the tie-break stage for free servers that already passed
            // the ping limit.
            return compareValues(o1?.osType, o2?.osType)
        }
    }

    private class GroupPingComparator : Comparator<BaseServer> {
        override fun compare(o1: BaseServer?, o2: BaseServer?): Int {
            return compareValues(o1?.ping, o2?.ping)
        }
    }

    private class ProPingComparator : Comparator<BaseServer> {
        override fun compare(o1: BaseServer?, o2: BaseServer?): Int {
            return compareValues(o1?.ping, o2?.ping)
        }
    }

    suspend fun requestVps() = withContext(Dispatchers.IO) {
        // Reset first so observers see loading until dealVpsData posts true; if both remote and
        // local sources fail, it stays false.
        loadDoneLiveData.postValue(false)
        var isApiError = false
        var vpsDataResult = getVpsDataAsync(this, 1).await()
        if (vpsDataResult is ApiResult.Error) {
            isApiError = true
            // Only an Error result triggers the local fallback; the fallback itself yields Error
            // when the file is missing or cannot be decrypted or parsed.
            vpsDataResult = parseLocalVpsDataAsync(this).await()
        }
        if (vpsDataResult !is ApiResult.Success) return@withContext
        val vpsData = vpsDataResult.data
        AdLog.d("vps data: $vpsData")
        val proxyData = vpsData.data
        dealVpsData(proxyData)
        // Only fresh remote data is written back, so reading the fallback never rewrites the
        // cached file with itself.
        if (!isApiError) {
            saveDataToLocal(proxyData)
        }
    }

    private suspend fun saveDataToLocal(data: ProxyDataBean) = withContext(Dispatchers.IO) {
        try {
            // Same file name that parseLocalVpsDataAsync reads; if opening fails the result is
            // null and the write is skipped.
            app.openFileOutput("LOCAL_PROXY_FILE_NAME", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }?.use { fos ->
            val s = GsonUtils.gsonCreator.toJson(BaseWrapper(0, null, data))
            fos.write(D101CryptUtils.encryptData(s.toByteArray()))
            fos.flush()
        }
    }

    private suspend fun uploadServersPing(
        freeServers: List<BaseServer>?,
        proServers: List<BaseServer>?
    ) = withContext(Dispatchers.IO) {
        // Free servers come first, then pro servers; either list may be null or empty and is then
        // left out.
        val list = mutableListOf<BaseServer>()
        if (!freeServers.isNullOrEmpty()) {
            list.addAll(freeServers)
        }
        if (!proServers.isNullOrEmpty()) {
            list.addAll(proServers)
        }
        val mapList = list.map {
            UploadPingBean(it.host, it.ping, it.load.toInt(), it.country, it.alisa_name)
        }
        val pingUploadResult = reportPing(mapList)
        if (pingUploadResult is ApiResult.Success) {
            AdLog.d("Upload success with info of ping")
        } else if (pingUploadResult is ApiResult.Error) {
            AdLog.d("Upload Fail, error code: ${pingUploadResult.code}, error msg: ${pingUploadResult.message}")
        }
    }

    private suspend fun checkCert(certVer: Int, certUrl: String) = withContext(Dispatchers.IO) {
        // A missing key reads as 0, so any positive certVer from the server triggers the first
        // download.
        val certVersion = sp.getInt("CERT_VER", 0)
        // Only a newer version than the stored one is downloaded.
        if (certVersion >= certVer) return@withContext
        val certApiResult = getCredentials(certUrl)
        if (certApiResult is ApiResult.Success) {
            val cert = certApiResult.data
            // The same downloaded credential feeds both helpers: a PEM form for OpenVPN and parsed
            // key, TLS auth, cert and CA parts for IKEv2.
            OpenCertHelper.importCert(CertParser.toPem(cert))
            val parsedCert = CertParser.parse(cert)
            Ikev2CertHelper.setKey(parsedCert.key)
            Ikev2CertHelper.setTlsAuth(parsedCert.tlsAuth)
            Ikev2CertHelper.setCert(parsedCert.cert)
            Ikev2CertHelper.importCa(parsedCert.ca)
            // The new version is stored before the file write, so a failed write still counts this
            // version as handled.
            sp.edit().putInt("CERT_VER", certVer).apply()
            try {
                app.openFileOutput("Local_Cert_File", Context.MODE_PRIVATE)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.use { certFos ->
                certFos ?: return@withContext
                certFos.write(D101CryptUtils.encryptData(cert.toByteArray()))
                certFos.flush()
            }
        }
    }

    private suspend fun dealVpsData(data: ProxyDataBean?) = withContext(Dispatchers.IO) {
        if (data == null) return@withContext
        // Both ping jobs run concurrently; a null server list makes executePing return null, and
        // the matching list job below then returns null without building anything.
        val freePingJob = async { executePing(data.servers) }
        val proPingJob = async { executePing(data.pro_servers) }
        // check cert
        async {
            // Not awaited here, but as a child of this withContext scope it still finishes before
            // dealVpsData returns.
            checkCert(data.cert_ver, data.cert_url)
        }.start()
        val freeServers = freePingJob.await()
        val proServers = proPingJob.await()
        // 上传ping值到服务器
        async {
            uploadServersPing(freeServers, proServers)
        }.start()
        val freeVpsListJob = async {
            freeServers ?: return@async null
            produceFreeVpsList(freeServers)
        }
        val proVpsListJob = async {
            proServers ?: return@async null
            produceProVpsList(proServers)
        }
        freeVpsListJob.join()
        proVpsListJob.join()
        // Reached only after both builders have finished, even when one of them skipped work for a
        // null or empty list.
        if (!freeVpsListJob.isCompleted || !proVpsListJob.isCompleted) return@withContext
        loadDoneLiveData.postValue(true)
        // Points the view model's free selection at the group holding the fast free server found
        // by produceFreeVpsList.
        ProxyVModel.normalIndex = freeFastIndex
        ProxyVModel.proIndex = -1
    }

    private suspend fun executePing(servers: List<BaseServer>?) = withContext(Dispatchers.IO) {
        servers ?: return@withContext null
        // One coroutine per server; each writes its measured ping into the server object itself
        // and returns that same object.
        val deferredList = servers.map {
            async {
                val ping = PingProbe.measure(it.host)
                it.ping = ping
                it
            }
        }
        // Awaiting in list order keeps results aligned with the input order, whichever probe
        // finishes first.
        deferredList.map { it.await() }.toMutableList()
    }

    private suspend fun produceFreeVpsList(rawList: List<BaseServer>) = freeListMutex.withLock {
        if (rawList.isEmpty()) return@withLock
        val candidates = mutableListOf<BaseServer>()
        // 获取优先国家的地区
        val priorityList = sp.getString("PRIORITY_COUNTRY", "US")!!.split(",")
        // 按优先国家过滤
        for (target in priorityList) {
            for (server in rawList) {
                if (server.country.lowercase(Locale.ENGLISH) == target.lowercase(Locale.ENGLISH)) {
                    candidates.add(server)
                }
            }
        }
        // If no server matches any priority country, every server competes for fast.
        if (candidates.isEmpty()) {
            candidates.addAll(rawList)
        }
        // 按ping值排序并过滤fast服务器
        if (candidates.size > 1) {
            candidates.sortWith(FreeListPingComparator())
        }
        // Example: lowest ping 100 gives limit 120, so a server at 119 stays and one at 120 is
        // dropped because the test is strict.
        val pingLimit = candidates[0].ping * 1.2  // 延时1.2倍以内的服务器
        val fastCandidates = mutableListOf<BaseServer>()
        for (server in candidates) {
            if (server.ping < pingLimit) {
                fastCandidates.add(server)
            }
        }
        // 按操作系统ws排序
        if (fastCandidates.size > 1) {
            // Among servers within the limit, the one with the lowest osType wins, not the lowest
            // ping.
            fastCandidates.sortWith(OsTypeComparator())
        }
        var fastServer: BaseServer? = null
        if (fastCandidates.getOrNull(0) != null) {
            fastServer = fastCandidates[0]
            fastServer.isSelect = true
        }
        // 初始化节点树
        val groupList = mutableMapOf<String, MutableList<BaseServer>>()
        // mutableMapOf keeps insertion order, so group indexes follow first appearance; servers A,
        // B, A give group A index 0 and B index 1.
        for (server in rawList) {
            val groupName = server.group_name
            if (groupList.containsKey(groupName)) {
                groupList[groupName]?.add(server)
                val cList = groupList[groupName]
                if (cList != null) {
                    if (cList.size > 1) {
                        // Each group is re-sorted by ping after every add, so the first element of
                        // a group is its lowest-ping server.
                        cList.sortWith(GroupPingComparator())
                    }
                }
            } else {
                groupList[groupName] = mutableListOf(server)
            }
            // Any server already flagged isSelect, not only the new fast one, moves freeFastIndex
            // to its group's index.
            if (server.isSelect) {
                for ((index, s) in groupList.entries.withIndex()) {
                    val curList = s.value
                    if (curList.contains(server)) {
                        AdLog.d("fast server index is $index")
                        freeFastIndex = index
                    }
                }
            }
        }
        // 遍历每个地区
        freeProxyNodeList = mutableListOf()
        for ((index, s) in groupList.entries.withIndex()) {
            val tempChildren = mutableListOf<ProxyNode>()
            for (tempServer in s.value) {
                // The group index is passed down so a child node knows which top-level node it
                // belongs to.
                val node = SecondNode(tempServer.isSelect, tempServer, index)
                if (tempServer.isSelect) {
                    node.isFast = true
                }
                tempChildren.add(node)
            }
            // The country of a group's first, lowest-ping server labels the group; only the fast
            // group is marked selected, and all start collapsed.
            val proxyNode = FirstNode(index == freeFastIndex, tempChildren, s.value[0].country)
            proxyNode.isExpanded = false
            freeProxyNodeList.add(proxyNode)
        }
        freeNodeListLiveData.postValue(freeProxyNodeList)
        if (fastServer != null) {
            // Not posted when there is no fast candidate, so observers keep the previous fast
            // server.
            fastFreeServerLiveData.postValue(fastServer)
        }
        AdLog.d("finally free node list：$freeProxyNodeList")
    }

    private suspend fun produceProVpsList(rawList: MutableList<BaseServer>) = proListMutex.withLock {
        if (rawList.isEmpty()) return@withLock
        // Sorting the caller's list in place makes rawList[0] the lowest-ping pro server, and it
        // also fixes group order by that ping order.
        if (rawList.size > 1) {
            rawList.sortWith(ProPingComparator())
        }
        val fastServer = rawList[0]
        // Always 0 because the list was just sorted ascending by ping.
        proFastIndex = 0
        // 初始化节点树
        val groupList = mutableMapOf<String, MutableList<BaseServer>>()
        for (server in rawList) {
            val groupName = server.group_name
            if (groupList.containsKey(groupName)) {
                groupList[groupName]?.add(server)
            } else {
                groupList[groupName] = mutableListOf(server)
            }
        }
        // 遍历每个地区
        proProxyNodeList = mutableListOf()
        for ((index, s) in groupList.entries.withIndex()) {
            val tempChildren = mutableListOf<ProxyNode>()
            for (tempServer in s.value) {
                val node = SecondNode(tempServer.isSelect, tempServer, index)
                // Fast is chosen by identity with the lowest-ping server; isSelect is copied from
                // the server unchanged.
                if (fastServer == tempServer) {
                    node.isFast = true
                }
                tempChildren.add(node)
            }
            // No pro group is marked selected, unlike the free tree.
            val proxyNode = FirstNode(false, tempChildren, s.value[0].country)
            proxyNode.isExpanded = false
            proProxyNodeList.add(proxyNode)
        }
        // post data
        proNodeListLiveData.postValue(proProxyNodeList)
        fastProServerLiveData.postValue(fastServer)
        AdLog.d("finally pro node list：$proProxyNodeList")
    }

    fun tryRefresh() {
        // Refresh is allowed only while the proxy status is idle; otherwise the call does nothing
        // and canRefresh is left as it was.
        if (!ProxyStatusHolder.isIdle()) {
            return
        }
        canRefresh = false
        refreshServer()
    }

    private fun parseLocalVpsDataAsync(scope: CoroutineScope): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> = scope.async {
        try {
            val fis = try {
                app.openFileInput("LOCAL_PROXY_FILE_NAME")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // A missing file returns this error directly; any later decrypt or parse failure
                // is caught below and becomes a generic error, both with code 0.
                return@async ApiResult.Error(0, "Local Proxy data is null")
            }
            fis.use { inputStream ->
                val bytes = inputStream.readBytes()

                val decryptData = D101CryptUtils.decryptData(bytes)
                val res = String(decryptData)
                ApiResult.Success(
                    GsonUtils.gsonCreator.fromJson<BaseWrapper<ProxyDataBean>>(
                        res,
                        GsonUtils.getParameterizedType(BaseWrapper::class.java, ProxyDataBean::class.java)
                    )
                )
            }
        } catch (e: Exception) {
            ApiResult.Error(0, "open local proxy file fail!")
        }
    }

    /**
     * Runs in the global scope so the load outlives the caller; the returned Job lets callers join
     * or cancel it.
     */
    fun refreshServer(): Job = globalScope.launch(Dispatchers.IO) {
        requestVps()
    }
}
