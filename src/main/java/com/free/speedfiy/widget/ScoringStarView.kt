/*
 * Draws a horizontal row of star images whose count, size, spacing, drawables and starting rating
 * come from XML attributes. The current rating lives in _starStep; for example 3.5 means three
 * full stars and one half star. Each star's click goes through handleStarClick, which works out
 * the new rating from the tapped child index. It passes that rating to setStar, which redraws
 * every child and notifies the listener 200ms later. The children are built once in
 * readAttributes, and setStar and the click logic address them by index 0 to _starCount-1.
 */
package com.free.speedfiy.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.speedfiypro.app.R
import java.math.BigDecimal
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class ScoringStarView : LinearLayout {

    private var onRatingChangeListener: OnRatingChangeListener? = null
    // 非空委托
    private var _starCount by Delegates.notNull<Int>()
    private var _starImageSize by Delegates.notNull<Float>()
    private var _starPadding by Delegates.notNull<Float>()
    /**
     * This holds the current rating. It is written only by readAttributes and setStar, and
     * handleStarClick reads it back to find the star at the rating's edge.
     */
    private var _starStep by Delegates.notNull<Float>()
    /**
     * In Full mode, tapping the star at the rating's edge is ignored, so half values never arise
     * from clicks.
     */
    private var _stepSize by Delegates.notNull<StepSize>()

    /**
     * Each of these stays null when its attribute is missing, and setImageDrawable(null) then
     * leaves that star blank.
     */
    var emptyDrawable: Drawable? = null
    var fullDrawable: Drawable? = null
    var halfDrawable: Drawable? = null

    constructor(context: Context) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        readAttributes(attrs, defStyleAttr)
    }

    // 星级选择事件
    private fun handleStarClick(v: ScoringStarView, image: AppCompatImageView, clickedStar: View) {
        // This finds the index of the edge star. For a step of 3.5 it is 3, the half star. For 3.0
        // the fraction is zero, so it drops to 2, the last full star. For 0 it becomes -1, so any
        // tap falls into the first branch.
        var starIndex = v._starStep.toInt()
        // The subtraction goes through decimal strings, so a value like 3.0 yields exactly zero
        // instead of a float remainder.
        if (BigDecimal(v._starStep.toString()).subtract(BigDecimal(starIndex.toString())).toFloat() == 0.0f) {
            starIndex--
        }
        if (v.indexOfChild(clickedStar) > starIndex) {
            v.setStar(v.indexOfChild(clickedStar) + 1.0f)
        } else if (v.indexOfChild(clickedStar) == starIndex) {
            if (v._stepSize == StepSize.Full) {
                return
            }
            // The half image is detected by comparing drawable constant states. Tapping the edge
            // star toggles it: step 3.0 tapped at index 2 becomes 2.5, and tapping again becomes
            // 3.0.
            var isHalfShown =
                image.drawable.current.constantState?.equals(v.halfDrawable?.constantState) == true
            if (isHalfShown) {
                v.setStar(v.indexOfChild(clickedStar) + 1.0f)
            } else {
                v.setStar(v.indexOfChild(clickedStar) + 0.5f)
            }
        } else {
            // Tapping below the edge lowers the rating so that the tapped star is the last full
            // one.
            v.setStar(v.indexOfChild(clickedStar) + 1.0f)
        }
    }

    private fun notifyRatingChanged(v: ScoringStarView, rating: Float) {
        v?.onRatingChangeListener?.onRatingChanged(rating)
    }

    fun addStarViews() {
        // The children are added in index order, so indexOfChild in handleStarClick matches the
        // star positions that setStar uses.
        for (i in 0.._starCount - 1) {
            val star = createStarView(i)
            // The step read from the attributes shows as setStar draws it: full, then half, then empty.
            star.setImageDrawable(
                if (i + 1 <= _starStep) fullDrawable else if (i < _starStep) halfDrawable else emptyDrawable
            )
            star.setOnClickListener {
                handleStarClick(this, star, it)
            }
            addView(star)
        }
    }

    fun createStarView(i: Int): AppCompatImageView {
        // 星级样式
        val star = AppCompatImageView(context)
        // Each star is a square of the configured size, rounded to whole pixels.
        val layoutParams = LayoutParams(_starImageSize.roundToInt(), _starImageSize.roundToInt())
        // The last star gets no end margin, so the row width is count×size plus (count-1)×padding;
        // 5 stars of 20px with 10px gaps give 140px.
        if (i == _starCount - 1) {
            layoutParams.setMargins(0, 0, 0, 0)
        } else {
            layoutParams.setMargins(0, 0, _starPadding.roundToInt(), 0)
        }
        star.layoutParams = layoutParams
        star.adjustViewBounds = true
        star.scaleType = ImageView.ScaleType.CENTER_CROP
        star.minimumWidth = 10
        star.maxHeight = 10
        return star
    }

    @SuppressLint("CustomViewStyleable")
    fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.ScoringStarView, defStyle, 0
        )
        // With no attribute set this gives 5 stars, 20px images, 10px gaps, a rating of 0 and Full
        // stepping.
        _starCount = a.getInteger(R.styleable.ScoringStarView_starCount, 5)
        // 星级未选中图片
        if (a.hasValue(R.styleable.ScoringStarView_starEmpty)) {
            emptyDrawable = a.getDrawable(R.styleable.ScoringStarView_starEmpty)
        }
        // 星级选中图片
        if (a.hasValue(R.styleable.ScoringStarView_starFull)) {
            fullDrawable = a.getDrawable(R.styleable.ScoringStarView_starFull)
        }
        // 半星选中图片
        if (a.hasValue(R.styleable.ScoringStarView_starHalf)) {
            halfDrawable = a.getDrawable(R.styleable.ScoringStarView_starHalf)
        }
        _starImageSize = a.getDimension(R.styleable.ScoringStarView_starImageSize, 20F)
        _starPadding = a.getDimension(R.styleable.ScoringStarView_starImagePadding, 10F)
        _starStep = a.getFloat(R.styleable.ScoringStarView_starStep, 0.0F)
        // The integer 0 selects Half and 1 selects Full; any other value makes fromStep throw.
        _stepSize = StepSize.fromStep(a.getInt(R.styleable.ScoringStarView_stepSize, 1))
        a.recycle()
        // Children are created only here, so changing _starCount afterwards would not add or
        // remove stars.
        addStarViews()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        onRatingChangeListener = listener
    }

    /**
     * setStar expects a step between 0 and _starCount. For 2.5 with 5 stars it sets children 0 and
     * 1 to full, sets 2 through 4 to empty, and then overwrites child 2 with the half image. Any
     * nonzero fraction counts as a half star.
     */
    fun setStar(step: Float) {
        _starStep = step
        val fullStar = step.toInt()
        val halfStar = BigDecimal(step.toString()).subtract(BigDecimal(fullStar.toString()))
            .toFloat()
        // 高亮星星个数
        if (fullStar > 0) {
            for (i in 0..fullStar - 1) {
                val mImageView = getChildAt(i) as ImageView
                mImageView.setImageDrawable(fullDrawable)
            }
        }
        // 空心星星
        if (fullStar < _starCount) {
            for (i in fullStar.._starCount - 1) {
                val mImageView = getChildAt(i) as ImageView
                mImageView.setImageDrawable(emptyDrawable)
            }
        }
        // 半星
        if (halfStar > 0.0f) {
            val mImageView = getChildAt(fullStar) as ImageView
            mImageView.setImageDrawable(halfDrawable)
        }
        // The callback is posted on the view's handler; each call posts its own callback, so rapid
        // taps deliver one notification per tap, in order.
        postDelayed({ notifyRatingChanged(this, step) }, 200)
    }

    /**
     * These step numbers are the integer values accepted by the stepSize attribute.
     */
    internal enum class StepSize(val step: Int) {
        Half(0),
        Full(1);

        companion object {
            fun fromStep(step: Int): StepSize {
                for (size in values()) {
                    if (size.step == step) {
                        return size
                    }
                }
                throw IllegalArgumentException()
            }
        }
    }

    interface OnRatingChangeListener {
        fun onRatingChanged(rating: Float)
    }
}
