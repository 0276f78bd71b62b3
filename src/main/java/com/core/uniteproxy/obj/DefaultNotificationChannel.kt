/*
 * Supplies the proxy notification channel: low importance, with lights and vibration off, and an
 * id built from the package name so it stays the same across launches. Channels exist only from
 * API 26.
 */
package com.core.uniteproxy.obj

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import com.core.uniteproxy.utils.ProxyStringIds
import com.core.uniteproxy.listener.NotificationChannelFactory

class DefaultNotificationChannel : NotificationChannelFactory {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun createNotificationChannel(context: Context): NotificationChannel {

        val channel = NotificationChannel(
            getChannelId(context),
            getChannelName(context),
            NotificationManagerCompat.IMPORTANCE_LOW
        )

        channel.enableLights(false)
        channel.enableVibration(false)
        channel.description = context.getString(ProxyStringIds.CHANNEL_DESCRIPTION)

        return channel
    }


    /**
     * Example: package a.b gives "a.b.PROXY_STATE_NOTIFICATION.CHANNEL".
     */
    override fun getChannelId(context: Context): String = "${context.packageName}.PROXY_STATE_NOTIFICATION.CHANNEL"

    /**
     * Users see this name in system settings.
     */
    fun getChannelName(context: Context) = "${context.applicationInfo.loadLabel(context.packageManager)} Notification Status"

}
