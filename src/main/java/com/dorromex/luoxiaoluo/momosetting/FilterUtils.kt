package com.dorromex.luoxiaoluo.momosetting

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.mm.mmutil.task.ThreadUtils

/**
 * Prepares the beauty filters' built-in resources (unpacked from the assets when they are missing
 * or changed) off the main thread, then tells the listener on the main thread.
 */
object FilterUtils {
    @JvmStatic
    fun prepareResource(context: Context, listener: OnFilterResourcePrepareListener) {
        val app = context.applicationContext ?: context
        ThreadUtils.execute(ThreadUtils.TYPE_HIGH) {
            FilterResourceLoadHelper.configInternalResource(app)
            Handler(Looper.getMainLooper()).post { listener.onFilterReady() }
        }
    }
}
