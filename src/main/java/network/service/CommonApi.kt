/*
 * Top-level wrappers that build CommonService from retrofitProvider on each call and rely on its
 * default request bodies.
 */
package network.service

import com.free.d101net.retrofitProvider
import com.free.d101net.ApiResult
import com.free.d101net.bean.BlackFilterBean

suspend fun getAppFilter(): ApiResult<BlackFilterBean> {
    return retrofitProvider.invoke().create(CommonService::class.java).getAppFilter()
}

suspend fun getCredentials(url: String): ApiResult<String> {
    return retrofitProvider.invoke().create(CommonService::class.java).getCredentials(url)
}
