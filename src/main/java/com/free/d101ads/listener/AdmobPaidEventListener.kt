/*
 * Receives AdMob paid-event callbacks for one ad format and ad unit, logs each one, and when
 * reporting is enabled forwards the revenue twice. It goes first as a Firebase Analytics
 * "AdConnectShow" event, then, after a three-second delay on a background coroutine, as a JSON
 * report posted through the Retrofit service. The VPS address, VPS name and block flag are read
 * once when the listener is constructed, so later changes to AdState or preferences do not reach
 * an existing instance.
 */
package com.free.d101ads.listener

import com.free.d101ads.AdState
import android.os.Bundle

import com.free.d101base.expand.andId
import com.free.d101base.expand.verCode
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.isUseVpn
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.AdValuesBean
import com.free.d101net.retrofit
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.gson.JsonObject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.free.d101base.utils.AdLog

import com.free.d101net.D101NetService

import org.json.JSONArray
import org.json.JSONObject

/**
 * The default for useVpn is read from the companion when each listener is created, so changing it
 * later affects only listeners built afterwards.
 */
class AdmobPaidEventListener(
    private val adFormat: String, private val adUnit: String, val useVpn: Boolean = defaultUseVpn
) :
    OnPaidEventListener {
    companion object{
        /**
         * Shared by all instances; it is consulted only as a constructor default.
         */
        var defaultUseVpn = false
    }
    private val vpsIp: String = AdState.vpsIp
    private val vpsName: String = AdState.vpsName
    /**
     * Read from preferences once per listener, and false when the key is absent.
     */
    private val blockSelf = sp.getBoolean("IS_BLOCK_SELF", false)
    override fun onPaidEvent(adValue: AdValue) {
        AdLog.d(
            "AdmobPaidEventListener->isBlockSelf=$blockSelf" +
                    " vpn=$useVpn" +
                    " currencyCode=${adValue.currencyCode}" +
                    " precisionType=${adValue.precisionType}" +
                    " valueMicros=${adValue.valueMicros}" +
                    " vpsIp=$vpsIp" +
                    " vpsName=$vpsName" +
                    " type=$adFormat"
        )
        // Nothing beyond the debug log is sent when the self-block flag is set, VPN use is off, or
        // either VPS field is empty or whitespace-only.
        if (blockSelf || !useVpn  || vpsIp.isBlank() || vpsName.isBlank()) return
        val currencyCode = adValue.currencyCode
        val precisionType = adValue.precisionType
        val valueMicros = adValue.valueMicros
        AdLog.d(
            "sendPaidEvent-> currencyCode=$currencyCode" +
                    " precisionType=$precisionType" +
                    " valueMicros=$valueMicros" +
                    " vpsIp=$vpsIp" +
                    " vpsName=$vpsName"
        )
        if (!vpsIp.isBlank() && !vpsName.isBlank()) {
            // Key/value pairs for the analytics event
            val params = arrayOf(
                "currencyCode", currencyCode,
                "precisionType", precisionType.toString(),
                "valueMicros", valueMicros.toString(),
                "vpsIP", vpsIp,
                "vpsName", vpsName
            )
            val bundle = Bundle()
            // Walks the array in key/value pairs: with 10 entries, i takes 1, 3, 5, 7 and 9,
            // pairing params[0] with params[1] through params[8] with params[9], so the array must
            // keep an even length.
            for (i in 1..params.size step 2) {
                bundle.putString(params[i - 1], params[i])
            }
            // Skipped without error when no analytics instance has been set.
            AdState.firebaseAnalytics?.logEvent("AdConnectShow", bundle)
            AdLog.d("firebaseSend->event=AdConnectShow bundle=$bundle")
        }
        GlobalScope.launch {
            // Suspends the coroutine rather than blocking a thread; the launch uses GlobalScope's
            // default dispatcher, off the ad callback.
            delay(3000)
            val bean = AdValuesBean(
                vpsIp,
                adUnit,
                adValue.currencyCode,
                adValue.precisionType,
                adValue.valueMicros,
                "admob",
                adFormat
            )
            val netService = retrofit.create(D101NetService::class.java)
            val jsonObject = JSONObject()
            // Device and app context sent alongside the ad data; adId is an empty string when no
            // advertising ID is stored.
            jsonObject.put("andId", andId)
            jsonObject.put("useVpn", isUseVpn)
            jsonObject.put("countryCode", countryCode)
            jsonObject.put("language", language)
            jsonObject.put("pkgName", pkgName)
            jsonObject.put("simOperator", simOperator)
            jsonObject.put("systemVer", sdkVersion)
            jsonObject.put("simCountryIso", simCountryIso)
            jsonObject.put("appVer", verCode)
            jsonObject.put("adId", sp.getString("ADVERTISING_ID", ""))
            jsonObject.put("time", System.currentTimeMillis())
            jsonObject.put("firstInstall", firstInstall)
            // Holds exactly one entry, the ad from this paid event.
            val adList = JSONArray()
            val adJson = JSONObject()
            adJson.put("ip", bean.ip)
            adJson.put("adunit", bean.adunit)
            adJson.put("currencyCode", bean.currencyCode)
            // The AdValue precision type travels under the key rateType.
            adJson.put("rateType", bean.rateType)
            adJson.put("valueMicros", bean.valueMicros)
            adJson.put("adcode", bean.adcode)
            adJson.put("adformat", bean.adformat)
            adList.put(adJson)
            jsonObject.put("adList", adList)
            // Convert the report into a Gson JsonObject request body
            val body: JsonObject = GsonUtils.gson.fromJson(
                jsonObject.toString(),
                GsonUtils.getType(JsonObject::class.java)
            )
            // The call's result is not examined here.
            netService.sendAdValue(body)
        }

    }
}
