/*
 * Gathers facts about the device and the app behind properties that are computed on first use:
 * package, version, install time, language, country, carrier, Android ID and VPN state. Each lazy
 * value is computed once and then kept for the rest of the process, so later changes to locale,
 * SIM or VPN are not seen. The exception is isVpn, which hands back a function that checks again
 * on every call. The global app must be assigned before any of these values is read. Most read
 * failures are caught and replaced with fallback values instead of being thrown.
 */
package com.free.d101base.expand

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat
import java.net.NetworkInterface
import java.util.Enumeration

private val pkgNameLazy = lazy { app.packageName }
private val sdkVersionLazy = lazy { getSdkInt() }
private val verCodeLazy = lazy { readVersionCode() }
/**
 * Falls back to "1.0.0" when the package cannot be found.
 */
private val verNameLazy = lazy {
    try {
        app.packageManager.getPackageInfo(pkgName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "1.0.0"
    }
}
private val firstInstallLazy = lazy { readFirstInstallTime() }
private val languageLazy = lazy {
    // On API 24 and up this takes the first locale of the app's configuration; older versions use
    // the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        app.resources.configuration.locales.get(0).language
    } else {
        app.resources.configuration.locale.language
    }
}
private val appNameLazy = lazy {
    try {
        app.applicationInfo.loadLabel(app.packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "VPN-Speedfiy"
    }
}
private val andIdLazy = lazy {
    Settings.Secure.getString(
        app.contentResolver,
        Settings.Secure.ANDROID_ID
    )
}
private val simOperatorLazy = lazy {
    return@lazy try {
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Uses the registered network's operator code and falls back to the SIM's code only when
        // that is empty. Any Throwable yields an empty string.
        var plmn = tm.networkOperator
        if (plmn.isEmpty()) {
            plmn = tm.simOperator
        }
        plmn
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}
private val simCountryIsoLazy = lazy {
    return@lazy try {
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.simCountryIso
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
/**
 * Reads the system resources rather than the app's, so the value follows the device-wide
 * configuration.
 */
private val countryCodeLazy = lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Resources.getSystem().configuration.locales.get(0).country
    } else {
        Resources.getSystem().configuration.locale.country
    }
}
private val isUseVpnLazy = lazy {
    hasVpnInterface()
}
/**
 * Not lazy: each call of this lambda queries connectivity anew.
 */
private val isVpnProvider: () -> Boolean = {
    hasVpnTransport()
}
val sdkVersion
    get() = sdkVersionLazy.value

val verCode
    get() = verCodeLazy.value

val pkgName: String get() = pkgNameLazy.value

val appName get() = appNameLazy.value

val andId: String get() = andIdLazy.value

val simOperator: String get() = simOperatorLazy.value
val simCountryIso: String get() = simCountryIsoLazy.value

val countryCode: String get() = countryCodeLazy.value

val firstInstall get() = firstInstallLazy.value

val language: String get() = languageLazy.value

val isUseVpn get() = isUseVpnLazy.value

/**
 * Exposes the lambda itself, so callers must invoke isVpn() to get a Boolean.
 */
val isVpn get() = isVpnProvider

private fun getSdkInt(): Int {
    return Build.VERSION.SDK_INT
}

// Cached in preferences; falls back to the current time if the package info can't be read
private fun readFirstInstallTime(): Long {
    var time: Long
    try {
        // -1 means nothing is stored yet. The first real value found is written back, so every
        // later launch returns the same time.
        time = sp.getLong("FIRST_INSTALL", -1)
        if (time == -1L) {
            time = app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
            sp.edit().putLong("FIRST_INSTALL", time).apply()
        }
    } catch (t: Exception) {
        t.printStackTrace()
        time = sp.getLong("FIRST_INSTALL", -1)
        if (time == -1L) {
            time = System.currentTimeMillis()
            sp.edit().putLong("FIRST_INSTALL", time).apply()
        }
    }
    return time
}


private fun readVersionCode(): Int {
    return try {
        val packageInfo = app.packageManager.getPackageInfo(pkgName, 0)
        // On API 28 and up, the long version code is narrowed with toInt(), which keeps only its
        // low 32 bits; for example, 0x1_0000_0005 becomes 5.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) PackageInfoCompat.getLongVersionCode(
            packageInfo
        ).toInt() else packageInfo.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        1
    }
}

// An active tun/ppp interface with addresses indicates a VPN tunnel
private fun hasVpnInterface(): Boolean {
    return try {
        val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces();
        for (ni in en.toList()) {
            // An interface counts only if it is up, has at least one address, and its name
            // contains tun or ppp, such as tun0. Any error reports no VPN.
            if (ni.isUp && ni.getInterfaceAddresses().size != 0) {
                if (ni.name.contains("tun") || ni.name.contains("ppp")) {
                    return true
                }
            }
        }
        false
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }

}

private fun hasVpnTransport(): Boolean {
    val cm =
        app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    // From API 23, only the active network's capabilities are checked. Older devices report true
    // if any known network has a VPN transport.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = cm.activeNetwork
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        return capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true
    }

    return cm.allNetworks.map { network ->
        cm.getNetworkCapabilities(network)?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true
    }.any {
        it
    }
}
