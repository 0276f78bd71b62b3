/*
 * Forwards taps on ImageViews into a channel and ignores other views; trySend never suspends, so a
 * tap is lost whenever the channel cannot take it.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.channels.SendChannel

class ImageClickListener(private val clickEvents: SendChannel<ImageView>) : View.OnClickListener {

    override fun onClick(v: View?) {
        val imageView = v as? ImageView ?: return
        clickEvents.trySend(imageView)
    }

}
