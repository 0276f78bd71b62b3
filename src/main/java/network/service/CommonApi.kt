package network.service

import com.free.d101net.getRetrofitProvider
import result.ApiResult
import com.free.d101net.bean.BlackFilterBean

suspend fun getAppFilter(): ApiResult<BlackFilterBean> {
    return getRetrofitProvider().invoke().create(CommonService::class.java).getAppFilter()
}

/**
 * Retrofit resolves url against the base url. An absolute url replaces the base entirely.
 */
suspend fun getCredentials(url: String): ApiResult<String> {
    return getRetrofitProvider().invoke().create(CommonService::class.java).getCredentials(url)
}
