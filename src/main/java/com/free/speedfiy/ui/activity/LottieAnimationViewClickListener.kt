package com.free.speedfiy.ui.activity

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.channels.SendChannel

class LottieAnimationViewClickListener(private val clickEvents: SendChannel<LottieAnimationView>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only LottieAnimationViews go to trySend.
        if (view is LottieAnimationView) {
            clickEvents.trySend(view)
        }
    }
}
