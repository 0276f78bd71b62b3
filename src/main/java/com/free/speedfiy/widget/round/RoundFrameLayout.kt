/*
 * A FrameLayout clipped to rounded corners by the shared roundCorners outline.
 */
package com.free.speedfiy.widget.round

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout whose content is clipped to rounded corners.
 */
class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        roundCorners(this)
    }
}
