/*
 * Wraps Retrofit calls so that a suspend method typed ApiResult<T> receives a value instead of an
 * exception. The converter parses T, then ApiResultCall turns every response and every failure
 * into an ApiResult delivered through onResponse. All other Call methods pass straight through to
 * the wrapped call.
 */
package com.free.d101net

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a suspend service method return ApiResult<T>: a 2xx answer with a body is
 * Success, anything else (HTTP error, no answer, unreadable body) is Failure; the call never throws.
 */
class ApiResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Retrofit presents a suspend function returning X as Call<X>. Returning null leaves every
        // other return type to other factories.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val wrapped = getParameterUpperBound(0, returnType)
        if (getRawType(wrapped) != ApiResult::class.java || wrapped !is ParameterizedType) return null
        // For example, ApiResult<BaseWrapper<ConfigBean>> yields BaseWrapper<ConfigBean> as the
        // type the converter must read.
        val bodyType = getParameterUpperBound(0, wrapped)
        return object : CallAdapter<Any, Call<ApiResult<Any>>> {
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResult<Any>> = ApiResultCall(call)
        }
    }

    private class ApiResultCall(private val delegate: Call<Any>) : Call<ApiResult<Any>> {
        override fun enqueue(callback: Callback<ApiResult<Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Always wrapped in Response.success, so the caller's coroutine resumes
                    // normally even for HTTP errors.
                    callback.onResponse(this@ApiResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Network and parse failures arrive here and become Failure with code -1 and
                    // the cause kept.
                    callback.onResponse(this@ApiResultCall, Response.success(failure(t)))
                }
            })
        }

        override fun execute(): Response<ApiResult<Any>> =
            Response.success(try { toResult(delegate.execute()) } catch (e: IOException) { failure(e) })

        override fun clone(): Call<ApiResult<Any>> = ApiResultCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        private fun toResult(response: Response<Any>): ApiResult<Any> {
            val body = response.body()
            // A 2xx with no body, such as 204, is also a Failure, with code 204. HTTP/2 has no
            // reason phrase, so message() is empty there and "empty answer" is used.
            return if (response.isSuccessful && body != null) ApiResult.Success(body)
            else ApiResult.Failure(response.code(), response.message().ifEmpty { "empty answer" })
        }

        private fun failure(t: Throwable) = ApiResult.Failure(-1, t.message ?: t.javaClass.simpleName, t)
    }
}
