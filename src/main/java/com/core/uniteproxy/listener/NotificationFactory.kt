/*
 * Builds the notification shown for a proxy status. buildDefaultNotification passes zero for all
 * four traffic figures, so an implementer only writes buildNotification.
 */
package com.core.uniteproxy.listener

import android.app.Notification
import android.content.Context

interface NotificationFactory {
    /** The notification for a status with no traffic figures. */
    fun buildDefaultNotification(context: Context, status: Int): Notification =
        buildNotification(context, status, 0, 0, 0, 0)

    fun buildNotification(
        context: Context,
        status: Int,
        speedIn: Long,
        speedOut: Long,
        diffIn: Long,
        diffOut: Long
    ): Notification
}
