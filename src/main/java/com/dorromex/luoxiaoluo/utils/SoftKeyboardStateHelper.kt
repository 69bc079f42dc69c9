package com.dorromex.luoxiaoluo.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches an activity's visible window height and reports the soft keyboard opening and closing
 * (a drop of more than a fifth of the root height counts as the keyboard).
 */
object SoftKeyboardStateHelper {

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    @JvmStatic
    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        val rootView = activity.window.decorView
        var visibleHeight = 0
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            if (visibleHeight == 0) {
                visibleHeight = height
                return@OnGlobalLayoutListener
            }
            if (visibleHeight == height) {
                return@OnGlobalLayoutListener
            }
            val threshold = rootView.height / 5
            if (visibleHeight - height > threshold) {
                listener.keyBoardShow(visibleHeight - height)
                visibleHeight = height
            } else if (height - visibleHeight > threshold) {
                listener.keyBoardHide(height - visibleHeight)
                visibleHeight = height
            }
        })
    }
}
