/*
 * Models backend call outcomes as a sealed type, so a when over Success and Error is exhaustive.
 */
package com.free.d101net

/**
 * Result of a backend call. Failure is an Error from the call itself (no answer, HTTP error or
 * unreadable body), so `is Error` covers both.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    open class Error(val code: Int, val message: String?) : ApiResult<Nothing>() {
        /**
         * Error is not a data class, so this prints, for example, Failure(code=404, message=Not
         * Found).
         */
        override fun toString() = "${javaClass.simpleName}(code=$code, message=$message)"
    }

    class Failure(code: Int, message: String?, val cause: Throwable? = null) : Error(code, message)
}
