package com.free.speedfiy.ui.activity

import android.content.Intent
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

// Handles queued clicks one at a time, waiting a second after each.
suspend fun fasterServerAloneClickLoop(events: ActorScope<FasterServerView>, activity: HomeActivity) {
    for (view in events.channel) {
        activity.startActivity(Intent(activity, ProxyActivity::class.java))
        // Taps queued during the pause each open another screen, one per second.
        delay(1000)
    }
}
