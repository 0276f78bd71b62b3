package com.free.speedfiy.ui.activity

import android.widget.Button
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import app.viewbinding.HomeBinding

// Handles queued clicks one at a time, waiting a second after each.
suspend fun buttonAloneClickLoop(events: ActorScope<Button>, binding: HomeBinding) {
    for (button in events.channel) {

        // The button does nothing itself; it replays a click on the slide toggle.
        binding.slideToggleView.performClick()

        delay(1000)
    }
}
