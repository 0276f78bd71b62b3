package com.free.d101base.expand

import java.text.SimpleDateFormat
import java.util.TimeZone

private val formatLazy = lazy {
    SimpleDateFormat("HH:mm:ss")
}

val format get() = formatLazy.value

// Millis of the start of the current day in the default time zone
fun getTodayStartMillis(): Long{
    val nowMs = System.currentTimeMillis()
    // Removes the time since local midnight. Day = 86,400,000 ms. Uses the raw offset only, so
    // daylight saving is not applied.
    return nowMs - (TimeZone.getDefault().rawOffset + nowMs) % (24 * 60 * 60 * 1000)
}

fun formatSeconds(second: Int): String {
    // The formatter is shared, so the zone is set to UTC on each call. 3661 gives "01:01:01".
    format.timeZone = TimeZone.getTimeZone("GMT+00:00")
    // Int arithmetic, valid up to 2,147,483 seconds. Values of 24 hours or more wrap: 90000 gives
    // "01:00:00".
    return format.format(second * 1000)
}
