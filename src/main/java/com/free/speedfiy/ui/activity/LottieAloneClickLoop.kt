package com.free.speedfiy.ui.activity

import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import app.viewbinding.HomeBinding

// Handles queued clicks one at a time, waiting a second after each.
suspend fun lottieAloneClickLoop(events: ActorScope<LottieAnimationView>, binding: HomeBinding) {
    for (view in events.channel) {

        // The animation does nothing itself; it replays a click on the slide toggle.
        binding.slideToggleView.performClick()

        delay(1000)
    }
}
