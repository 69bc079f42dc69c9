package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that keeps a width/height ratio (e.g. 0.5625 for a 9:16 camera preview): it
 * shrinks one side of the space it is given so that the ratio holds.
 */
class AspectFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var targetAspect = -1.0

    fun setAspectRatio(aspectRatio: Double) {
        require(aspectRatio > 0) { "aspectRatio must be positive" }
        if (targetAspect != aspectRatio) {
            targetAspect = aspectRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec
        if (targetAspect > 0) {
            val horizPadding = paddingLeft + paddingRight
            val vertPadding = paddingTop + paddingBottom
            var width = MeasureSpec.getSize(widthSpec) - horizPadding
            var height = MeasureSpec.getSize(heightSpec) - vertPadding
            if (width > 0 && height > 0) {
                val viewAspect = width.toDouble() / height
                if (Math.abs(targetAspect / viewAspect - 1) > 0.01) {
                    if (targetAspect < viewAspect) {
                        width = (height * targetAspect).toInt()
                    } else {
                        height = (width / targetAspect).toInt()
                    }
                    widthSpec = MeasureSpec.makeMeasureSpec(width + horizPadding, MeasureSpec.EXACTLY)
                    heightSpec = MeasureSpec.makeMeasureSpec(height + vertPadding, MeasureSpec.EXACTLY)
                }
            }
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
