/*
 * Adds the pkg and ver headers to each outgoing request before passing it down the chain.
 */
package com.free.d101net

import com.free.d101base.expand.pkgName
import com.free.d101base.expand.verCode
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks every request with the app's package and version code.
 */
class AppInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing value of the same name rather than adding a second one.
        val request = chain.request().newBuilder()
            .header("pkg", pkgName)
            .header("ver", verCode.toString())
            .build()
        return chain.proceed(request)
    }
}
