/*
 * Maps load and ping to three colours; each bound is exclusive, so a value equal to it falls into
 * the worse band.
 */
package com.free.speedfiy.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.speedfiypro.app.R

/** Text colours for a server's load (percent) and ping (ms): good, fair, bad. */
object ColorHelper {

    /**
     * E.g. load 49.9 is good, 50 is fair, 80 is bad.
     */
    fun loadColor(context: Context, load: Float): Int = ContextCompat.getColor(
        context, if (load < 50f) R.color.screen_good else if (load < 80f) R.color.screen_fair else R.color.screen_bad
    )

    /**
     * E.g. ping 299 is good, 300 is fair, 500 or more is bad.
     */
    fun pingColor(context: Context, ping: Float): Int = ContextCompat.getColor(
        context, if (ping < 300f) R.color.screen_good else if (ping < 500f) R.color.screen_fair else R.color.screen_bad
    )
}
