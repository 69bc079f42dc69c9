package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that tells its OnUpListener when the finger leaves it (lifted, or the gesture taken
 * away), after the usual touch handling: the burn-after-reading viewer shows the photo while it is
 * pressed and ends the viewing on finger-up.
 */
class UpImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var onUpListener: (() -> Unit)? = null

    fun setOnUpListener(listener: () -> Unit) {
        onUpListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onUpListener?.invoke()
        }
        return handled
    }
}
