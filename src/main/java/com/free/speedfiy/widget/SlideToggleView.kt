/*
 * A connect toggle drawn as a rounded track with a round thumb and a centred label. A drag past a
 * threshold launches awaitReady in the bound scope; it asks the SlideToggleListener whether the
 * move may go ahead, moves the thumb and flips isOpen. Only a successful open then calls the
 * SlideReleaseListener with the press duration. A tap goes to performClick, so the click listener
 * decides what happens. bindLifecycleScope must be called first, or every drag snaps back.
 */
package com.free.speedfiy.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.speedfiypro.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * A track with a thumb: slide the thumb to the end (or tap) to open, slide it back (or tap) to
 * close. Each move first asks the SlideToggleListener, which may block it.
 */
class SlideToggleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Called after a drag-opened toggle passes its check; downTime is the press length in ms.
     */
    interface SlideReleaseListener {
        fun onSlideListener(v: SlideToggleView, downTime: Int)
    }

    interface SlideToggleListener {
        /** Returns true to block opening. */
        suspend fun onOpenBeforeListener(): Boolean

        /** Returns true to block closing. */
        suspend fun onCloseBeforeListener(): Boolean
    }

    /**
     * Used to turn dp sizes into pixels.
     */
    private val density = resources.displayMetrics.density
    private val label = TextView(context)
    private val thumb = View(context)
    private var releaseListener: SlideReleaseListener? = null
    private var toggleListener: SlideToggleListener? = null
    /**
     * Drag releases launch their check here; with no scope a crossed drag just snaps back.
     */
    private var scope: CoroutineScope? = null
    /**
     * A move under this distance still counts as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** True once the thumb has moved to the open end. */
    var isOpen = false
        private set

    /**
     * Press position, press time and drag flag of the current gesture, reset on each ACTION_DOWN.
     */
    private var downX = 0f
    private var downAt = 0L
    private var dragging = false

    init {
        isClickable = true
        background = GradientDrawable().apply {
            cornerRadius = 28 * density
            setColor(ContextCompat.getColor(context, R.color.slide_track))
        }
        label.gravity = Gravity.CENTER
        label.setTextColor(ContextCompat.getColor(context, R.color.white))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        thumb.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.slide_thumb))
        }
        // A 48dp thumb with a 4dp start margin; maxOffset subtracts 8dp, leaving 4dp at each end.
        val size = (48 * density).toInt()
        addView(thumb, LayoutParams(size, size, Gravity.CENTER_VERTICAL or Gravity.START).apply {
            marginStart = (4 * density).toInt()
        })
    }

    fun bindLifecycleScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun setSlideReleaseListener(listener: SlideReleaseListener) {
        releaseListener = listener
    }

    fun setSlideToggleListener(listener: SlideToggleListener) {
        toggleListener = listener
    }

    fun setText(text: String) {
        label.text = text
    }

    /** Shows a passing status (e.g. connecting) in the track. */
    fun setStatusText(text: String) {
        label.text = text
    }

    /** Back to closed, thumb at the start. */
    fun reset() {
        isOpen = false
        moveThumb(false)
    }

    /**
     * Runs the before-listener for the move this view would make. Opening: returns true when not
     * blocked and the thumb moves to the open end. Closing: the thumb moves back when not blocked;
     * returns false, as nothing is to start.
     */
    suspend fun awaitReady(): Boolean {
        // A null listener blocks nothing, as only a true answer counts.
        if (!isOpen) {
            if (toggleListener?.onOpenBeforeListener() == true) {
                // A blocked open returns the thumb to the start even after a full drag.
                moveThumb(false)
                return false
            }
            isOpen = true
            moveThumb(true)
            return true
        }
        // A null listener lets the close go ahead, since only true blocks it.
        if (toggleListener?.onCloseBeforeListener() != true) {
            isOpen = false
            moveThumb(false)
        } else {
            // A blocked close sends the thumb back to the open end.
            moveThumb(isOpen)
        }
        return false
    }

    /**
     * E.g. width 300px, thumb 96px at density 2: 300 - 96 - 16 = 188px; before layout the width is
     * 0 and the result is clamped to 0.
     */
    private fun maxOffset(): Float = (width - thumb.width - 8 * density).coerceAtLeast(0f)

    private fun moveThumb(open: Boolean) {
        // Animates over 200 ms from wherever a drag left the thumb.
        thumb.animate().translationX(if (open) maxOffset() else 0f).setDuration(200).start()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view consumes no touches, so nothing moves.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downAt = SystemClock.uptimeMillis()
                dragging = false
                // Keeps a scrolling parent from taking the gesture as the thumb is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // Once past the slop, the gesture stays a drag until it ends.
                if (abs(dx) > touchSlop) dragging = true
                if (dragging) {
                    val start = if (isOpen) maxOffset() else 0f
                    // The thumb follows the finger from its resting end, clamped to the track,
                    // e.g. an open toggle dragged 50px left sits at max - 50.
                    thumb.translationX = (start + dx).coerceIn(0f, maxOffset())
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap never calls awaitReady here; the click listener handles it.
                if (!dragging) return performClick()
                val max = maxOffset()
                // Opening needs the thumb past 60% of the track, closing needs it below 40%; with
                // max 188px, an open needs more than 112.8px.
                val crossed = if (isOpen) thumb.translationX < max * 0.4f else thumb.translationX > max * 0.6f
                val downTime = (SystemClock.uptimeMillis() - downAt).toInt()
                if (!crossed || scope == null) {
                    moveThumb(isOpen)
                } else {
                    scope?.launch {
                        // The release listener runs only when awaitReady returns true, so a
                        // drag-close calls none.
                        if (awaitReady()) releaseListener?.onSlideListener(this@SlideToggleView, downTime)
                    }
                }
            }
            // A cancelled gesture returns the thumb to its current end without changing isOpen.
            MotionEvent.ACTION_CANCEL -> moveThumb(isOpen)
        }
        // Every event is consumed while enabled, so the view receives the whole gesture.
        return true
    }
}
