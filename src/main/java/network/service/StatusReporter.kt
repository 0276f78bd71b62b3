package network.service

import com.free.d101base.expand.getAndroidId
import com.free.d101base.expand.getCountryCode
import com.free.d101base.expand.getFirstInstall
import com.free.d101base.expand.getLanguage
import com.free.d101base.expand.getPackageName
import com.free.d101base.expand.getSdkVersion
import com.free.d101base.expand.getSimCountryIso
import com.free.d101base.expand.getSimOperator
import com.free.d101base.expand.getSp
import com.free.d101base.expand.getVersionCode
import com.free.d101base.expand.isUseVpn
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.ProxyStatusBean
import com.free.d101net.bean.UploadPingBean
import com.free.d101net.getRetrofitProvider
import result.ApiResult
import json.JsonPayload
import org.json.JSONArray
import org.json.JSONObject

/**
 * Null or empty statusInfo still sends all device fields, with statusInfo as an empty array.
 */
fun buildPingPayload(
    statusInfo: List<UploadPingBean>?
): JsonPayload {
    // The org.json text is parsed by Gson into JsonPayload. A put with a null value drops that key
    // instead of sending null.
    return GsonUtils.gson.fromJson(
        JSONObject().apply {
            put("andId", getAndroidId())
            put("useVpn", isUseVpn())
            put("countryCode", getCountryCode())
            put("language", getLanguage())
            put("pkgName", getPackageName())
            put("simOperator", getSimOperator())
            put("systemVer", getSdkVersion())
            put("simCountryIso", getSimCountryIso())
            put("appVer", getVersionCode())
            // Sends an empty string when no advertising id has been stored.
            put("adId", getSp().getString("ADVERTISING_ID", ""))
            // Epoch milliseconds taken when the payload is built.
            put("time", System.currentTimeMillis())
            put("firstInstall", getFirstInstall())
            // One object per reported server, in list order.
            put("statusInfo", JSONArray().apply {
                statusInfo?.forEach {
                    put(JSONObject().apply {
                        put("host", it.serverIp)
                        put("ping", it.pingTime)
                        put("usage", it.usage)
                        put("country", it.serverCountry)
                        put("alias", it.serverAlias)
                    })
                }
            })
        }.toString(), GsonUtils.getParameterizedType(JsonPayload::class.java)
    )
}

/**
 * Same device fields as buildPingPayload. The single connection goes under connectInfos as an
 * object, not an array.
 */
fun buildConnectPayload(statusInfo: ProxyStatusBean): JsonPayload {
    return GsonUtils.gson.fromJson(
        JSONObject().apply {
            put("andId", getAndroidId())
            put("useVpn", isUseVpn())
            put("countryCode", getCountryCode())
            put("language", getLanguage())
            put("pkgName", getPackageName())
            put("simOperator", getSimOperator())
            put("systemVer", getSdkVersion())
            put("simCountryIso", getSimCountryIso())
            put("appVer", getVersionCode())
            put("adId", getSp().getString("ADVERTISING_ID", ""))
            put("time", System.currentTimeMillis())
            put("firstInstall", getFirstInstall())
            put("connectInfos", JSONObject().apply {
                put("protocol", statusInfo.protocol)
                put("ping", statusInfo.ping)
                put("host", statusInfo.host)
                put("country", statusInfo.country)
                put("alias", statusInfo.alias)
                put("portList", JSONArray().apply {
                    // One entry per port. An empty portList yields an empty array.
                    statusInfo.portList.forEach { ports ->
                        put(JSONObject().apply {
                            put("port", ports.port)
                            put("state", ports.state)
                            put("connectTime", ports.connectTime)
                            put("type", ports.type)
                        })
                    }
                })
            })
        }.toString(), GsonUtils.getParameterizedType(JsonPayload::class.java)
    )
}

/**
 * Posts to /client/servers with a newly created StatusService.
 */
suspend fun reportPing(statusInfo: List<UploadPingBean>?): ApiResult<Any> {
    return getRetrofitProvider().invoke().create(StatusService::class.java)
        .reportServers(buildPingPayload(statusInfo))
}

/**
 * Posts to /client/useserver with a newly created StatusService.
 */
suspend fun reportConnect(statusInfo: ProxyStatusBean): ApiResult<Any> {
    return getRetrofitProvider().invoke().create(StatusService::class.java)
        .useServer(buildConnectPayload(statusInfo))
}
