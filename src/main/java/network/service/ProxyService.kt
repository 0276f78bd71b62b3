/*
 * Retrofit endpoint that asks /speed/vpslist for the proxy server list, sending the default
 * payload unless the caller supplies another body.
 */
package network.service

import com.free.d101net.api.defaultPayload
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST

interface ProxyService {
    @POST("/speed/vpslist")
    suspend fun getProxyServers(@Body map: JsonPayload = defaultPayload()): ApiResult<BaseWrapper<ProxyDataBean>>
}
