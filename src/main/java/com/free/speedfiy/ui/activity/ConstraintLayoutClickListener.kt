package com.free.speedfiy.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.channels.SendChannel

class ConstraintLayoutClickListener(private val clickEvents: SendChannel<ConstraintLayout>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only ConstraintLayouts go to trySend.
        if (view is ConstraintLayout) {
            clickEvents.trySend(view)
        }
    }
}
