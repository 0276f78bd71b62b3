package com.free.speedfiy.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import kotlinx.coroutines.channels.SendChannel

/**
 * Forwards AppCompatButton clicks into a channel without suspending.
 */
class ButtonClickListener(private val flow: SendChannel<AppCompatButton>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val button = v as? AppCompatButton ?: return
        // If the receiver is busy, trySend fails and the click is lost.
        flow.trySend(button)
    }
}
