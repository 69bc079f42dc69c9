/*
 * Reads and writes booleans in one private SharedPreferences file, taking the context from
 * AppContext on each call.
 */
package com.mm.beauty.hex

import android.content.Context
import com.mm.mmutil.app.AppContext

/**
 * The beauty SDK's own preferences.
 */
object PrefsStore {
    private const val NAME = "mm_beauty_prefs"

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        // Before AppContext.init has stored a context, reads return the default and writes are
        // dropped without notice.
        val context = AppContext.getContext() ?: return default
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, default)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        val context = AppContext.getContext() ?: return
        // apply() commits to memory at once and writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
