/*
 * Supplies the channel that proxy notifications are posted on. createNotificationChannel is called
 * only on Android 8.0 and later, where channels exist.
 */
package com.core.uniteproxy.listener

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

interface NotificationChannelFactory {
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context): NotificationChannel

    fun getChannelId(context: Context): String
}
