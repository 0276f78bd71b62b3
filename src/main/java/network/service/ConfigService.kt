/*
 * Retrofit endpoint that posts the default payload to /speed/conf and returns the configuration
 * wrapped in BaseWrapper inside ApiResult.
 */
package network.service

import com.free.d101net.api.defaultPayload
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigService {
    @POST("/speed/conf")
    suspend fun getConfig(@Body map: JsonPayload = defaultPayload()): ApiResult<BaseWrapper<ConfigBean>>
}
