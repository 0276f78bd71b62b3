/*
 * Retrofit endpoints for status reports: the chosen connection goes to /client/useserver and ping
 * results to /client/servers, with untyped results.
 */
package network.service

import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST

interface StatusService {

    @POST("/client/useserver")
    suspend fun useServer(@Body payload: JsonPayload): ApiResult<Any>

    @POST("/client/servers")
    suspend fun reportServers(@Body payload: JsonPayload): ApiResult<Any>
}
