package com.free.speedfiy.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import kotlinx.coroutines.channels.SendChannel

/**
 * Forwards AppCompatButton clicks into a channel without suspending.
 */
class ButtonClickListener(private val clickEvents: SendChannel<AppCompatButton>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks from other view types are ignored; only AppCompatButtons go to trySend. If the
        // receiver is busy, trySend fails and the click is lost.
        if (view is AppCompatButton) {
            clickEvents.trySend(view)
        }
    }
}
