/*
 * Filters each line by level against the AdLog tag, and for rejected lines lets an optional
 * handler override the decision. d, debug and error only choose the level.
 */
package com.free.d101base.utils

import android.util.Log

/**
 * Decides about a line whose level the log tag does not let through: true writes it anyway.
 */
abstract class AdLogHandler {
    open fun onNoMatch(code: Int, message: String?): Boolean = false
}

/**
 * The app's log. A line is written when Log.isLoggable lets its level through for the tag, or
 * when the handler accepts it.
 */
object AdLog {
    private const val TAG = "AdLog"

    var handler: AdLogHandler? = null

    private fun log(level: Int, message: String) {
        // The platform's default level for a tag is INFO, so DEBUG lines pass only if the tag's
        // level is lowered or the handler accepts them. If the check throws, the line counts as
        // allowed.
        val match = try { Log.isLoggable(TAG, level) } catch (e: Throwable) { true }
        if (match || handler?.onNoMatch(level, message) == true) Log.println(level, TAG, message)
    }

    @JvmStatic
    fun d(message: String) = log(Log.DEBUG, message)

    /** The parts are joined by spaces, e.g. debug("tag", "file:", path). */
    @JvmStatic
    fun debug(vararg message: Any?) = log(Log.DEBUG, message.joinToString(" "))

    @JvmStatic
    fun error(message: String) = log(Log.ERROR, message)
}
