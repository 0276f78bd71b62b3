/*
 * Fetches IP data by building IpService from retrofitProvider on each call and sending its default
 * payload.
 */
package network.service

import com.free.d101net.retrofitProvider
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import com.free.d101net.ApiResult

suspend fun getIp(isVpn: Boolean): ApiResult<BaseWrapper<IpDataBean>> {
    return retrofitProvider.invoke().create(IpService::class.java).getIp()
}
