/*
 * Retrofit endpoint posting the default payload to /speed/utils/ipJson; the response wraps IP data
 * in BaseWrapper inside ApiResult.
 */
package network.service

import com.free.d101net.api.defaultPayload
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST

interface IpService {
    @POST("/speed/utils/ipJson")
    suspend fun getIp(@Body map: JsonPayload = defaultPayload()): ApiResult<BaseWrapper<IpDataBean>>
}
