/*
 * Writes proxy debug lines to logcat under one fixed tag.
 */
package com.core.uniteproxy.utils

import android.util.Log

object ProxyLogger {
    fun log(msg: String) {
        Log.d("UniteProxy", msg)
    }
}
