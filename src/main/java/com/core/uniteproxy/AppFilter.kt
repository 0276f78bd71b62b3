/*
 * Keeps two package-name sets in one private preferences file: one kept out of the VPN and one the
 * user chose to route through it. Each getter returns an empty set when nothing was saved. Saves
 * use apply, so the file is written asynchronously.
 */
package com.core.uniteproxy

import android.content.Context

private const val PREFS = "unite_proxy_config"

/** The black list from the server: apps that never go through the VPN. */
class ProxyConfig {
    fun setFilterApps(context: Context, apps: Set<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("FILTER_APPS", apps).apply()
    }

    fun getFilterApps(context: Context): Set<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("FILTER_APPS", null) ?: emptySet()
}

/** The apps the user picked to go through the VPN; empty means all apps. */
class AppFilter {
    fun getProxyApps(context: Context): Set<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("PROXY_APPS", null) ?: emptySet()

    fun saveProxyApps(context: Context, apps: Set<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("PROXY_APPS", apps).apply()
    }
}
