/*
 * Declares the JSON shapes of the backend's answers and reports. @Keep stops the shrinker from
 * renaming or removing these classes, so property names, snake_case ones included, stay the JSON
 * keys.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

/** The backend's answer: code 0 is success, data the payload. */
@Keep
data class BaseWrapper<T>(val code: Int, val msg: String?, val data: T)

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor. A reflective
 * parser that uses it keeps these defaults for absent keys.
 */
@Keep
data class ConfigBean(
    val nativeClickLimit: Int = 0,
    val adConfig: List<AdCfg>? = null,
    val connectProfile: List<ConnectProfile>? = null,
    val startLimit: Int = 10,
    val vpnDailyFlow: Int = 10240,
    val vpnLimitTime: Int = 120,
    val configInterval: Int = 60,
    val showExtra: Boolean = false,
    val region: String? = null,
    val subsData: SubsData? = null,
    val updateData: UpdateData? = null,
    val isBlockSelf: Boolean = false,
    val adShowTime: Int = 0
)

@Keep
data class SubsData(val subsInterval: Int = 0, val subsPlan: Int = 1)

@Keep
data class UpdateData(
    val version: Int = 0,
    val isForce: Boolean = false,
    val message1: String? = null,
    val pkgName: String? = null,
    val title: String? = null
)

/** One ad place: enabled flag and its sources in order. */
@Keep
data class AdCfg(val adPlace: String = "", val adState: Boolean = false, val adInfo: List<AdBean>? = null)

/**
 * One ad source of a place: a type string, unit id, weight and close-button size, which is 30 by
 * default.
 */
@Keep
data class AdBean(val adType: String = "", val adID: String = "", val weight: Int = 0, val closeSize: Int = 30)

/** type 1 is OpenVPN, otherwise IKEv2; each profile is one port to try. */
@Keep
data class ConnectProfile(val type: Int = 1, val profile: List<Profile>? = null)

/** protocol 1 is TCP, otherwise UDP; timeout in seconds. */
@Keep
data class Profile(val protocol: Int = 1, val port: Int = 0, val timeout: Int = 10)

/**
 * servers and pro_servers are separate lists, and either may be null.
 */
@Keep
data class ProxyDataBean(
    val servers: List<BaseServer>? = null,
    val pro_servers: List<BaseServer>? = null,
    val cert_ver: Int = 0,
    val cert_url: String = ""
)

/** oports/tports list ports as "tcp:443,udp:1194"; ping in ms, load in percent. */
@Keep
data class BaseServer(
    val host: String = "",
    val country: String = "",
    val country_name: String = "",
    val alisa_name: String = "",
    val group_name: String = "",
    val osType: Int = 0,
    val load: Float = 0f,
    val oports: String = "",
    val tports: String = "",
    var ping: Float = 0f,
    var isSelect: Boolean = false
)

/**
 * Has no defaults, so every field must be supplied when a ping report is built.
 */
@Keep
data class UploadPingBean(
    val serverIp: String,
    val pingTime: Float,
    val usage: Int,
    val serverCountry: String,
    val serverAlias: String
)

/**
 * All location fields, coordinates included, are nullable strings, not numbers.
 */
@Keep
data class IpDataBean(
    val dip: String? = null,
    val dcountry: String? = null,
    val dregion: String? = null,
    val dcity: String? = null,
    val dlat: String? = null,
    val dlon: String? = null
)

/**
 * A list of package names that is null when the answer has none.
 */
@Keep
data class BlackFilterBean(val pkg: List<String>? = null)

/** The VPN cores' bundled credentials. */
@Keep
data class CertBean(
    val openProfile: String = "",
    val userName: String = "",
    val password: String = "",
    val remoteId: String = "",
    val cert: String = ""
)

/** One connection report: status 0 is a report, ping in ms. */
@Keep
data class ProxyStatusBean(
    val status: Int,
    val ping: Int,
    val domain: String,
    val ports: List<PortsInfo>,
    val region: String,
    val city: String
)

/** protocol 1 TCP, 2 UDP, 3 IKEv2; connect_status 0 reached, 1 not. */
@Keep
data class PortsInfo(val port: Int, val protocol: Int, val ping: Int, val connect_status: Int)
