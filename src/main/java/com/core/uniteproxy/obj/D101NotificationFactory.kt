/*
 * Builds the proxy notification, choosing its title, text and small icon by status code, where 100
 * is connected as getStatusResId shows. The icon ids and alias are process-wide companion fields
 * that should be set before buildNotification runs. The channel id and the optional tap intent
 * come from UniteProxyManager.instance.components, so the manager must exist first.
 */
package com.core.uniteproxy.obj

import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.utils.ProxyStringIds
import com.core.uniteproxy.listener.NotificationFactory
import com.core.uniteproxy.utils.SpeedFormatter

class D101NotificationFactory : NotificationFactory {
    override fun buildDefaultNotification(
        context: Context,
        status: Int
    ): Notification {
        return super.buildDefaultNotification(context, status)
    }

    override fun buildNotification(
        context: Context,
        status: Int,
        speedIn: Long,
        speedOut: Long,
        diffIn: Long,
        diffOut: Long
    ): Notification {

        val icon = BitmapFactory.decodeResource(context.resources, largeIconResId)
        val manager = UniteProxyManager.instance
        // On Android O and later, this id must match a created channel for the notification to be
        // shown.
        val builder = NotificationCompat.Builder(
            context, manager.components.getChannelFactory().getChannelId(context)
        )

        // 100 is the connected status
        val title = if(status == 100) {
            // Example: alias "Edge" with status 100 gives "Edge " plus the connected string, and
            // an empty alias gives the connected string alone.
            if (aliasName.isNotEmpty()) "$aliasName ${context.getString(ProxyStringIds.STATUS_CONNECTED)}"
            else context.getString(ProxyStringIds.STATUS_CONNECTED)
        } else {
            // Any status other than connected shows the app label as the title, with the status
            // text below it.
            context.applicationInfo.loadLabel(context.packageManager)
        }

        val content = if(status == 100) {
            // Only the connected state shows live speeds; each speed is passed next to its diff.
            SpeedFormatter.format(context, speedIn, diffIn, speedOut, diffOut)
        } else {
            context.getString(getStatusResId(status))
        }


        if(status == 100) {
            builder.setSmallIcon(connectedIconResId)
        } else {
            builder.setSmallIcon(disconnectedIconResId)
        }

        builder
            .setLargeIcon(icon)
            .setContentTitle(title).setContentText(content)
            .setVibrate(longArrayOf(0))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val intent = manager.components.getContentIntent(context)
        // With no intent, tapping the notification opens nothing.
        if (intent != null) builder.setContentIntent(intent)

        return builder.build()
    }

    @StringRes
    fun getStatusResId(status: Int): Int {
        // Codes outside 99 to 103 fall back to the unknown string, the same as 99.
        return when(status) {
            99 -> ProxyStringIds.STATUS_UNKNOWN
            100 -> ProxyStringIds.STATUS_CONNECTED
            101 -> ProxyStringIds.STATUS_CONNECTING
            102 -> ProxyStringIds.STATUS_DISCONNECTING
            103 -> ProxyStringIds.STATUS_FAILED
            else -> ProxyStringIds.STATUS_UNKNOWN
        }
    }

    companion object {
        /**
         * These values are shared by every instance of the factory.
         */
        var largeIconResId: Int = 0
        var connectedIconResId: Int = 0
        var disconnectedIconResId: Int = 0
        var aliasName: String = ""
    }
}
