package network.service

import com.free.d101net.getRetrofitProvider
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import result.ApiResult

/**
 * Creates a new IpService from the current provider on each call.
 */
suspend fun getIp(isVpn: Boolean): ApiResult<BaseWrapper<IpDataBean>> {
    return getRetrofitProvider().invoke().create(IpService::class.java).getIp()
}
