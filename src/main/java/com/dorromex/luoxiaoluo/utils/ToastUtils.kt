/*
 * Shows a short toast from any code, using the context App stores at start.
 */
package com.dorromex.luoxiaoluo.utils

import android.widget.Toast
import com.dorromex.luoxiaoluo.App

object ToastUtils {

    @JvmStatic
    fun myToast(msg: String?) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
