/*
 * Builds mail, share and view intents and starts them through one helper that makes starting from
 * a non-Activity context possible.
 */
package com.free.speedfiy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Mail, share and open-URL intents. */
object ShareUtils {

    fun sendEmail(context: Context, address: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        // A null chooser title leaves the system's default.
        start(context, Intent.createChooser(intent, null))
    }

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        start(context, Intent.createChooser(intent, null))
    }

    fun openUrl(context: Context, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added then.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
