/*
 * Looks up the current IP details, choosing the request by whether the proxy is connected, and
 * publishes them through LiveData and shared preferences. IS_CN and S_P_I_P are written on every
 * call, keeping false and "-" when the request fails. The ApiResult is returned to the caller
 * unchanged.
 */
package com.free.speedfiy.manager

import androidx.lifecycle.MutableLiveData
import network.service.getIp
import com.free.d101base.expand.sp
import com.free.d101net.bean.IpDataBean
import com.free.d101net.ApiResult
import com.core.uniteproxy.status.ProxyStatusHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog

object D101IpManager {
    val ipData = MutableLiveData<IpDataBean>()
    val cnFlag = MutableLiveData<Boolean>()

    suspend fun requestIpInfo() = withContext(Dispatchers.IO) {
        var isCn = false
        var ip = "-"
        val connected = ProxyStatusHolder.isConnected()
        val apiResult = getIp(connected)
        if (apiResult is ApiResult.Success) {
            apiResult.data?.data.let { data ->
                ipData.postValue(data)
                // The country check is case-insensitive, so "cn" also sets isCn.
                isCn = apiResult.data.data.dcountry?.uppercase() == "CN"
                ip = apiResult.data.data.dip.toString()
                AdLog.d("ipData: ${apiResult.data}")
            }
        } else if (apiResult is ApiResult.Error) {
            AdLog.d("request ip fail, errorCode: ${apiResult.code}, errorMsg: ${apiResult.message}")
        }
        cnFlag.postValue(true)
        sp.edit().putBoolean("IS_CN", isCn).putString("S_P_I_P", ip).apply()

        apiResult
    }
}
