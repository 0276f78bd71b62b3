/*
 * An image view clipped to rounded corners, sharing roundCorners with RoundFrameLayout.
 */
package com.free.speedfiy.widget.round

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to rounded corners.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    init {
        roundCorners(this)
    }
}

/**
 * Clips the view to its bounds with corners of 8dp.
 */
internal fun roundCorners(view: View) {
    // 8dp in pixels, e.g. 16px at density 2.
    val radius = 8 * view.resources.displayMetrics.density
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            // The outline is built from the view's current size each time it is asked for, so it
            // follows resizes.
            outline.setRoundRect(0, 0, v.width, v.height, radius)
        }
    }
    // Without clipToOutline, the outline would only shape shadows and not clip content.
    view.clipToOutline = true
}
