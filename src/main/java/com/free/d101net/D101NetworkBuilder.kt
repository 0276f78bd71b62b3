/*
 * Builds the OkHttp client and the Retrofit instances that the app uses to reach one backend base
 * URL. Both Retrofit instances are built lazily on first use. Each gets its own new client,
 * because getHttpClient builds a fresh one on every call. retrofitProvider picks between them at
 * each call, depending on whether a VPN is active.
 */
package com.free.d101net

import com.free.d101base.expand.isVpn
import com.speedfiypro.app.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.free.d101base.utils.AdLog

fun getHttpClient(): OkHttpClient = buildHttpClient()
fun getBaseUrl(): String = baseUrl()

/**
 * Connecting may take up to 60 s, and reads and writes up to 15 s each. Interceptors run in the
 * order added, so the BASIC logger records the request line before AppInterceptor runs.
 */
fun buildHttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
    builder.connectTimeout(60L, TimeUnit.SECONDS)
    builder.readTimeout(15, TimeUnit.SECONDS)
    builder.writeTimeout(15, TimeUnit.SECONDS)
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
    builder.addInterceptor(httpLoggingInterceptor)
    builder.addInterceptor(AppInterceptor())
    return builder.build()
}

fun baseUrl(): String {
    // Falls back to the fixed URL only when the build config field is an empty string.
    return BuildConfig.BACKEND_URL.ifEmpty { "http://apidb.backend.example" }
}


val retrofit by lazy {
    Retrofit.Builder()
        .client(getHttpClient())
        .addCallAdapterFactory(ApiResultCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())      //设置数据解析器
        .baseUrl(getBaseUrl())
        .build()
}


/**
 * Configured the same way as retrofit but built from a separate OkHttpClient, so the two share no
 * connection pool.
 */
val retrofitConnect by lazy {
    Retrofit.Builder()
        .client(getHttpClient())
        .addCallAdapterFactory(ApiResultCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())      //设置数据解析器
        .baseUrl(getBaseUrl())
        .build()
}

/**
 * isVpn is checked again on every call, so the instance returned can change as VPN state changes.
 * Each choice is logged.
 */
val retrofitProvider = {

    if (isVpn.invoke()) {
        AdLog.d("getRetrofit  retrofitConnect")
        retrofitConnect
    } else {
        AdLog.d("getRetrofit  retrofit")
        retrofit
    }
}
