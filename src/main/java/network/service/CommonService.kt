/*
 * Retrofit POST endpoints for the app filter list and for credentials, each with a default JSON
 * body.
 */
package network.service

import com.free.d101net.api.defaultPayload
import com.free.d101net.api.defaultProxyServers
import com.free.d101net.bean.BlackFilterBean
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface CommonService {
    @POST("/pkg/list")
    suspend fun getAppFilter(
        @Body map: JsonPayload = defaultPayload()
    ): ApiResult<BlackFilterBean>

    @POST
    suspend fun getCredentials(
        @Url url: String,
        @Body payload: JsonPayload = defaultProxyServers()
    ): ApiResult<String>
}
