/*
 * Measures and reports network state for a screen. The suspend ping call runs the system ping four
 * times against an address on the IO dispatcher. It parses the loss and average round-trip lines
 * from ping's output, posts them to LiveData, and then posts loading true whether the run finished
 * or failed. A second suspend call checks which of the given names occur inside installed package
 * names, and a plain call maps the telephony data network type to a generation label.
 */
package com.free.speedfiy.ui.vm

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.d101base.expand.app
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog

class NetVModel: ViewModel() {
    /**
     * Only ever posted true: after a ping run ends, after it fails, or when it is skipped for an
     * empty address.
     */
    val loading = MutableLiveData<Boolean>()
    val packetLoss = MutableLiveData<String>()
    val avgDelay = MutableLiveData<String>()
    companion object{

    }
    /**
     * 通过 ping 获取丢包率和延迟
     */
    suspend fun checkNetConnectionInfo(address: String?) {
        withContext(Dispatchers.IO) {
            try {
                if (address.isNullOrEmpty()) {
                    packetLoss.postValue("0.0%")
                    // With no address no ping runs; loss is reported as zero and the delay as a
                    // random value from 50 to 149, since the upper bound of nextInt is exclusive.
                    avgDelay.postValue(Random.nextInt(50, 150).toString())
                    loading.postValue(true)
                    // Leaves the withContext block, so the loading post after the try does not run
                    // a second time.
                    return@withContext
                }
                val cmd = "ping -c 4 $address"
                val process = Runtime.getRuntime().exec(cmd)
                BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192).readLines().forEach {
                    if (it.contains("packet loss")) {
                        AdLog.d("Packet loss string -> $it")
                        // For "4 packets transmitted, 4 received, 0% packet loss" the start skips
                        // "received, " (8 letters plus comma and space) and the end drops the
                        // space before "packet loss", giving "0%".
                        val start = it.indexOf("received") + 10
                        val end = it.indexOf("packet loss") - 1
                        val lossValue = it.substring(start, end)
                        packetLoss.postValue(lossValue)
                    }
                    if (it.contains("avg")) {
                        // +15 skips "avg/max/mdev = " to the min, the next '/' ends it, and end is
                        // the avg's '.', so "rtt min/avg/max/mdev = 12.345/23.456/..." yields "23".
                        val start = it.indexOf("/", it.indexOf("avg") + 15) + 1
                        val end = it.indexOf(".", start)
                        // A line holding "avg" but no '.' after the start makes substring throw;
                        // the catch below logs it and loading is still posted.
                        avgDelay.postValue(it.substring(start, end))
                    }
                }
                // Ends ping, which has closed its output, and closes its other streams.
                process.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after both success and an exception, so observers can stop waiting either way.
            loading.postValue(true)
        }
    }
    /**
     * 是否包含某个包名的app
     */
    suspend fun findHavePkg(list: List<String>): Map<String, Boolean> {
        return withContext(Dispatchers.IO){
            val installedPackages = app.packageManager.getInstalledPackages(0)
            val installedNames = installedPackages.map { it.packageName }
            val result = HashMap<String,Boolean>()
            // Every requested name starts false, so each name gets an entry even when nothing
            // matches; duplicate names collapse to one key, and an empty list gives an empty map.
            list.forEach {
                result[it] = false
            }
            installedNames.forEach {
                list.forEach { name ->
                    if (it.contains(name)) {
                        result[name] = true
                    }
                }
            }
            return@withContext result
        }
    }
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // dataNetworkType needs API 24 (N); older releases fall back to the networkType getter.
        val networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            telephonyManager.dataNetworkType
        } else {
            telephonyManager.networkType
        }
        // Any code not listed, including an unknown type or no cellular data, falls through to
        // "Wifi".
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
            else -> "Wifi"
        }
    }
}
