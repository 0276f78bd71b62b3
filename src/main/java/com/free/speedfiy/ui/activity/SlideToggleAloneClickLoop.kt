package com.free.speedfiy.ui.activity

import com.free.speedfiy.widget.SlideToggleView
import com.speedfiypro.app.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

// Handles queued clicks one at a time, waiting a second after each.
suspend fun slideToggleAloneClickLoop(events: ActorScope<SlideToggleView>, activity: HomeActivity) {
    for (view in events.channel) {
        // If awaitReady returns false the click is skipped, but the one-second pause still runs.
        if (view.awaitReady()) {
            view.setStatusText(activity.getString(R.string.p_connecting))
            activity.toStartProxy()
        }
        delay(1000)
    }
}
