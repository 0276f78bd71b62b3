package com.free.speedfiy.ui.activity

import android.view.View
import android.widget.Button
import kotlinx.coroutines.channels.SendChannel

class ButtonClickListener(private val clickEvents: SendChannel<Button>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only Buttons go to g.
        if (view is Button) {
            clickEvents.g(view)
        }
    }
}
