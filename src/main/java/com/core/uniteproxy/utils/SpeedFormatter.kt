/*
 * Turns byte counters into speed text for the proxy notification. The five-argument format fills
 * SPEED_LINE with two per-second speeds and two byte deltas, and it always passes inBits false, so
 * that line is in bytes.
 */
package com.core.uniteproxy.utils

import android.content.Context
import android.text.format.Formatter

object SpeedFormatter {
    /** A speed in bytes per second, as "1.2 kB/s", or in bits as "9.8 kbps" when inBits. */
    fun format(context: Context, speed: Long, inBits: Boolean): String {
        if (!inBits) return Formatter.formatFileSize(context, speed) + "/s"
        val bits = speed * 8
        return when {
            // The thresholds are decimal. For example, 1,500 B/s gives 12,000 bits and so "12.0
            // kbps", and the decimal mark follows the default locale.
            bits >= 1_000_000 -> String.format("%.1f Mbps", bits / 1_000_000.0)
            bits >= 1_000 -> String.format("%.1f kbps", bits / 1_000.0)
            else -> "$bits bps"
        }
    }

    /** The notification line: both speeds and the bytes moved since the last update. */
    fun format(context: Context, speedIn: Long, diffIn: Long, speedOut: Long, diffOut: Long): String =
        context.getString(
            ProxyStringIds.SPEED_LINE,
            format(context, speedIn, false), Formatter.formatFileSize(context, diffIn),
            format(context, speedOut, false), Formatter.formatFileSize(context, diffOut)
        )
}
