package com.dorromex.luoxiaoluo.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

object DrawableUtils {

    /**
     * drawableLeft:
     *     textView.setCompoundDrawables(drawable, null, null, null);
     * drawableRight:
     *     textView.setCompoundDrawables(null, null, drawable, null);
     * drawableTop:
     *     textView.setCompoundDrawables(null, drawable, null, null);
     * drawableBottom:
     *     textView.setCompoundDrawables(null, null, null, drawable);
     */
    fun setTextImage(context: Context, image: Int, textView: TextView, position: Int) {
        // setCompoundDrawables uses only the drawable's own bounds. That is why the bounds are set
        // to its minimum size right after loading.
        val drawable: Drawable = context.resources.getDrawable(image)
        // 设置边界
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // 0 is left, 1 top, 2 right, 3 bottom. Any other position leaves the view unchanged. Each
        // call clears the other three sides.
        when (position) {
            0 -> textView.setCompoundDrawables(drawable, null, null, null)
            1 -> textView.setCompoundDrawables(null, drawable, null, null)
            2 -> textView.setCompoundDrawables(null, null, drawable, null)
            3 -> textView.setCompoundDrawables(null, null, null, drawable)
        }
    }
}
