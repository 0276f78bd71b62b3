package com.free.speedfiy.ui.activity

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

// Handles queued clicks one at a time, waiting a second after each.
suspend fun constraintLayoutAloneClickLoop(events: ActorScope<ConstraintLayout>, activity: HomeActivity) {
    for (layout in events.channel) {
        // Each queued click starts a new screen, spaced at least one second apart.
        activity.startActivity(Intent(activity, NetPerformActivity::class.java))

        delay(1000)
    }
}
