/*
 * Builds the set of package names handed to the proxy configuration as filtered apps.
 * requestBlackList fetches the list from the network on the IO dispatcher. On an error result it
 * instead decrypts a bundled asset and parses it into the same bean shape. In both paths the three
 * protectedPackages are added only when the IS_BLOCK_SELF preference is true, and a HashSet
 * collapses duplicates.
 */
package com.free.speedfiy.manager

import android.content.Context
import network.service.getAppFilter
import com.core.uniteproxy.UniteProxyManager
import com.crypt.D101CryptUtils
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.BlackFilterBean
import com.free.d101net.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object D101FilterManager {
    val protectedPackages = listOf(
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.android.vending"
    )

    suspend fun requestBlackList(context: Context) {
        withContext(Dispatchers.IO) {
            when (val result = getAppFilter()) {
                is ApiResult.Success -> {
                    // A null pkg on success skips setFilterApps entirely, so the existing filter
                    // configuration stays as it was, while the error path below passes an empty
                    // set instead.
                    result.data.pkg?.toHashSet()?.let {
                        if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                            it.addAll(protectedPackages)
                        }
                        UniteProxyManager.proxyConfig.setFilterApps(context, it)
                    }
                }

                is ApiResult.Error -> {
                    // Fall back to the encrypted list bundled in the assets
                    try {
                        // Any failure while opening, decrypting or parsing the asset is caught
                        // below and only printed, and setFilterApps is then not called.
                        context.assets.open("BlackData").use { stream ->
                            val decryptText =
                                String(D101CryptUtils.decryptData(stream.readBytes()))
                            val json = GsonUtils.gson.fromJson(decryptText, BlackFilterBean::class.java)
                            val hashSet = json.pkg?.toHashSet() ?: HashSet()
                            if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                                hashSet.addAll(protectedPackages)
                            }
                            UniteProxyManager.proxyConfig.setFilterApps(context, hashSet)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
