package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.channels.SendChannel

class FasterServerViewClickListener(private val clickEvents: SendChannel<FasterServerView>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only FasterServerViews go to trySend.
        if (view is FasterServerView) {
            clickEvents.trySend(view)
        }
    }
}
