package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that reports the finger going down, moving and up to its TouchListener (the photo
 * pages use it for the long press that unlocks a burn-after-reading photo), then pages as usual.
 */
class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface TouchListener {
        fun actionDown()

        fun actionMove(x: Float, y: Float)

        fun actionUp()
    }

    private var touchListener: TouchListener? = null

    fun setTouchListener(listener: TouchListener?) {
        touchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchListener?.actionDown()
            MotionEvent.ACTION_MOVE -> touchListener?.actionMove(ev.x, ev.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchListener?.actionUp()
        }
        return super.dispatchTouchEvent(ev)
    }
}
