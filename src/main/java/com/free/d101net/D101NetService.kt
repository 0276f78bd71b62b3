/*
 * Declares the ad-value endpoint; ApiResultCallAdapterFactory turns its answer into an ApiResult.
 */
package com.free.d101net

import retrofit2.http.Body
import retrofit2.http.POST

interface D101NetService {
    /** Reports paid ad values (device fields plus adList). */
    @POST("/client/advalue")
    suspend fun sendAdValue(@Body body: JsonPayload): ApiResult<Any>
}
