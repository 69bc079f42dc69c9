package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * Page dots for a MagicIndicator: one circle per page, the current one larger and in the selected
 * colour. Tapping a circle reports its index to the OnCircleClickListener.
 */
class ScaleCircleNavigator(context: Context) : View(context), IPagerNavigator {

    interface OnCircleClickListener {
        fun onClick(index: Int)
    }

    private val density = resources.displayMetrics.density
    private val minRadius = 3 * density
    private val maxRadius = 4 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circleCount = 0
    private var normalCircleColor = Color.LTGRAY
    private var selectedCircleColor = Color.GRAY
    private var currentIndex = 0
    private var circleClickListener: OnCircleClickListener? = null

    fun setCircleCount(count: Int) {
        circleCount = count
        requestLayout()
    }

    fun setNormalCircleColor(color: Int) {
        normalCircleColor = color
        invalidate()
    }

    fun setSelectedCircleColor(color: Int) {
        selectedCircleColor = color
        invalidate()
    }

    fun setCircleClickListener(listener: OnCircleClickListener?) {
        circleClickListener = listener
    }

    private fun contentWidth(): Float =
            if (circleCount == 0) 0f else circleCount * 2 * maxRadius + (circleCount - 1) * spacing

    private fun centerX(i: Int): Float =
            (width - contentWidth()) / 2 + maxRadius + i * (2 * maxRadius + spacing)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = contentWidth().toInt() + paddingLeft + paddingRight
        val h = (2 * maxRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        for (i in 0 until circleCount) {
            paint.color = if (i == currentIndex) selectedCircleColor else normalCircleColor
            canvas.drawCircle(centerX(i), cy, if (i == currentIndex) maxRadius else minRadius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (circleClickListener == null) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            for (i in 0 until circleCount) {
                if (Math.abs(event.x - centerX(i)) <= maxRadius + spacing / 2) {
                    circleClickListener?.onClick(i)
                    break
                }
            }
        }
        return true
    }

    override fun onAttachToMagicIndicator() {
    }

    override fun onDetachFromMagicIndicator() {
    }

    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
