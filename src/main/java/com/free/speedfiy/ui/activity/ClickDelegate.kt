/*
 * Forwards each click on an image view into the channel without suspending; trySend drops the
 * click when the channel cannot take it.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.channels.SendChannel

/**
 * 点击事件代理
 */
class ClickDelegate(private val channel: SendChannel<AppCompatImageView>) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v is AppCompatImageView) {
            channel.trySend(v)
        }
    }
}
