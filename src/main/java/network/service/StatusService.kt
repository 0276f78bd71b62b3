package network.service

import result.ApiResult
import json.JsonPayload
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both endpoints need a prebuilt payload with no default. Responses are typed Any.
 */
interface StatusService {

    @POST("/client/useserver")
    suspend fun useServer(@Body host: JsonPayload): ApiResult<Any>

    @POST("/client/servers")
    suspend fun reportServers(@Body parseBody: JsonPayload): ApiResult<Any>
}
