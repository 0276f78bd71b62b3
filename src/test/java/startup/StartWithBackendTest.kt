/*
 * Follows one app start under Robolectric against Backend, step by step. It checks config stored
 * in preferences and in an encrypted file, free and pro server trees built, a ping report and one
 * cert download sent, the IP stored, and the black list handed to the app filter. Each step is
 * awaited with the startup waitFor, which idles the main looper so LiveData posts land. Backend is
 * stopped midway to show that the server list is read from the cache, and again after the class.
 */
package startup

import backend.Backend
import com.crypt.D101CryptUtils
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.ConfigBean
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App start (App.onCreate's doAsyncJob) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartWithBackendTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic @AfterClass
        fun stopBackend() = Backend.stop()
    }

    @Test
    fun startStoresConfigBuildsNodeTreesReportsPingsChecksCertPostsIpAndFilters() {
        val configFile = File(app.filesDir, "configFile.txt")
        // An interval of 30 marks the fetched config. The bundled one gives 60, as
        // StartWithoutBackendTest shows.
        waitFor("config") { sp.getInt("CONFIG_INTERNAL", 0) == 30 && configFile.exists() }
        waitFor("saved config") {
            // The file is read back through the app's decryption and Gson, so it must hold the
            // same interval and not only exist.
            val saved = GsonUtils.gson.fromJson(String(D101CryptUtils.decryptData(configFile.readBytes())), ConfigBean::class.java)
            saved.configInterval == 30
        }
        assertEquals("us", sp.getString("PRIORITY_COUNTRY", null))

        waitFor("server lists") { D101ProxyManager.loadDoneLiveData.value == true }
        val freeTree = D101ProxyManager.freeProxyNodeList.map { it as FirstNode }
        assertEquals(listOf("US", "DE"), freeTree.map { it.country })
        assertTrue(freeTree[0].isSelect)
        // single throws unless exactly one server of the first group is marked fast.
        val fastFree = freeTree[0].second.map { it as SecondNode }.single { it.isFast }.baseServer
        assertEquals("US Free 1", fastFree.alisa_name)
        // The ping must have been set to a value strictly between 0 and 9999.
        assertTrue(fastFree.ping > 0f && fastFree.ping < 9999f)
        // Pro groups follow ping order, the fastest server first.
        val proTree = D101ProxyManager.proProxyNodeList.map { it as FirstNode }
        // Compared as a set, because group order follows ping, which differs from run to run.
        assertEquals(setOf("US", "JP"), proTree.map { it.country }.toSet())
        assertTrue((proTree[0].second[0] as SecondNode).isFast)

        waitFor("ping report and cert") { Backend.received("/client/servers").isNotEmpty() && sp.getInt("CERT_VER", 0) == 1 }
        val report = Backend.received("/client/servers")[0].body!!.asJsonObject
        assertEquals(4, report.getAsJsonArray("statusInfo").size())
        // The phone's advertising id and ANDROID_ID are read before the network jobs start.
        assertEquals("8f1c5a0e-3d2b-4c7a-9e61-2b7d4f0a9c13", report.get("adId").asString)
        assertEquals("5f2a9c3e7b1d4a60", report.get("andId").asString)
        assertEquals(1, Backend.received("/speed/cert").size)

        waitFor("ip info") { sp.getString("S_P_I_P", null) == "127.0.0.1" }

        waitFor("black list") { filterApps().contains("com.example.blocked") }

        // The cert is downloaded again only for a newer version than the stored one.
        val lists = Backend.received("/speed/vpslist").size
        runBlocking { D101ProxyManager.requestVps() }
        assertEquals(lists + 1, Backend.received("/speed/vpslist").size)
        // One more vpslist request and still one cert request show that a repeated requestVps with
        // CERT_VER 1 stored skips the cert.
        assertEquals(1, Backend.received("/speed/cert").size)

        // With the backend gone, the server list comes from the encrypted cache.
        Backend.stop()
        // Emptied first, so the tree that comes back can only come from the cache.
        D101ProxyManager.freeProxyNodeList = mutableListOf()
        runBlocking { D101ProxyManager.requestVps() }
        assertEquals(listOf("US", "DE"), D101ProxyManager.freeProxyNodeList.map { (it as FirstNode).country })
    }
}
