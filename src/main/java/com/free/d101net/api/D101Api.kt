/*
 * Builds the request bodies and entry points for the config and server-list calls, creating a
 * service from retrofitProvider on every call. Each payload is built fresh, so its time field is
 * the moment it was built.
 */
package com.free.d101net.api

import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.isUseVpn
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.verCode
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.retrofitProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import network.service.ConfigService
import network.service.ProxyService

/** The device fields every request carries. */
fun defaultPayload(): JsonPayload = JsonPayload().apply {
    addProperty("andId", andId)
    addProperty("useVpn", isUseVpn)
    addProperty("countryCode", countryCode)
    addProperty("language", language)
    addProperty("pkgName", pkgName)
    addProperty("simOperator", simOperator)
    addProperty("systemVer", sdkVersion)
    addProperty("simCountryIso", simCountryIso)
    addProperty("appVer", verCode)
    // The advertising id comes from the `sp` preferences and is blank until stored there.
    addProperty("adId", sp.getString("ADVERTISING_ID", ""))
    addProperty("time", System.currentTimeMillis())
    addProperty("firstInstall", firstInstall)
}

/** The credentials request carries the device fields. */
fun defaultProxyServers(): JsonPayload = defaultPayload()

/**
 * A non-zero backend code still arrives as Success; only the HTTP layer and parsing decide an
 * Error.
 */
suspend fun getConfig(): ApiResult<BaseWrapper<ConfigBean>> =
    retrofitProvider.invoke().create(ConfigService::class.java).getConfig()

/**
 * Fetches the server list, trying up to [times] times while the answer is an error.
 */
fun getVpsDataAsync(scope: CoroutineScope, times: Int): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> =
    scope.async {
        // Trace for times = 3: one call, then up to two more while the latest answer is an Error.
        // A times value of 1 or below makes exactly one call.
        var result = retrofitProvider.invoke().create(ProxyService::class.java).getProxyServers()
        repeat(times - 1) {
            // A Success, even one whose wrapper code is non-zero, ends the retries at once.
            if (result !is ApiResult.Error) return@async result
            result = retrofitProvider.invoke().create(ProxyService::class.java).getProxyServers()
        }
        result
    }
