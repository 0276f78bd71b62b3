/*
 * Builds JSON reports about server pings and about a chosen connection, and posts them through
 * StatusService. Both builders fill the same device fields, then add either a statusInfo array or
 * a connectInfos object. The org.json tree is turned into text and parsed back with Gson into
 * JsonPayload, the body type the services send. reportPing and reportConnect build the service per
 * call and return its ApiResult unchanged.
 */
package network.service

import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.verCode
import com.free.d101base.expand.isUseVpn
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.ProxyStatusBean
import com.free.d101net.bean.UploadPingBean
import com.free.d101net.retrofitProvider
import com.free.d101net.ApiResult
import com.free.d101net.JsonPayload
import org.json.JSONArray
import org.json.JSONObject

fun buildPingPayload(
    statusInfo: List<UploadPingBean>?
): JsonPayload {
    // Converts the org.json object to text and lets Gson parse it into JsonPayload, since the
    // services take that type rather than JSONObject.
    return GsonUtils.gson.fromJson(
        JSONObject().apply {
            put("andId", andId)
            put("useVpn", isUseVpn)
            put("countryCode", countryCode)
            put("language", language)
            put("pkgName", pkgName)
            put("simOperator", simOperator)
            put("systemVer", sdkVersion)
            put("simCountryIso", simCountryIso)
            put("appVer", verCode)
            // Reads the stored advertising ID, falling back to an empty string when none is saved.
            put("adId", sp.getString("ADVERTISING_ID", ""))
            // Timestamp in milliseconds since the epoch, taken when the payload is built.
            put("time", System.currentTimeMillis())
            put("firstInstall", firstInstall)
            put("statusInfo", JSONArray().apply {
                // A null list yields an empty statusInfo array rather than omitting the key; each
                // bean becomes one object, so two pings give two entries.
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

fun buildConnectPayload(statusInfo: ProxyStatusBean): JsonPayload {
    return GsonUtils.gson.fromJson(
        JSONObject().apply {
            put("andId", andId)
            put("useVpn", isUseVpn)
            put("countryCode", countryCode)
            put("language", language)
            put("pkgName", pkgName)
            put("simOperator", simOperator)
            put("systemVer", sdkVersion)
            put("simCountryIso", simCountryIso)
            put("appVer", verCode)
            put("adId", sp.getString("ADVERTISING_ID", ""))
            put("time", System.currentTimeMillis())
            put("firstInstall", firstInstall)
            // Unlike the ping payload, this holds one connection object; status is sent as
            // protocol, domain as host, region as country and city as alias.
            put("connectInfos", JSONObject().apply {
                put("protocol", statusInfo.status)
                put("ping", statusInfo.ping)
                put("host", statusInfo.domain)
                put("country", statusInfo.region)
                put("alias", statusInfo.city)
                put("portList", JSONArray().apply {
                    // One entry per port, in list order; an empty list sends an empty portList.
                    statusInfo.ports.forEach { port ->
                        put(JSONObject().apply {
                            put("port", port.port)
                            put("state", port.connect_status)
                            put("connectTime", port.ping)
                            put("type", port.protocol)
                        })
                    }
                })
            })
        }.toString(), GsonUtils.getParameterizedType(JsonPayload::class.java)
    )
}

/**
 * Posts the ping payload to the servers endpoint and returns the service's ApiResult unchanged.
 */
suspend fun reportPing(statusInfo: List<UploadPingBean>?): ApiResult<Any> {
    return retrofitProvider.invoke().create(StatusService::class.java)
        .reportServers(buildPingPayload(statusInfo))
}

suspend fun reportConnect(statusInfo: ProxyStatusBean): ApiResult<Any> {
    return retrofitProvider.invoke().create(StatusService::class.java)
        .useServer(buildConnectPayload(statusInfo))
}
