package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.widget.SlideToggleView
import kotlinx.coroutines.channels.SendChannel

class SlideToggleViewClickListener(private val clickEvents: SendChannel<SlideToggleView>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only SlideToggleViews go to trySend.
        if (view is SlideToggleView) {
            clickEvents.trySend(view)
        }
    }
}
