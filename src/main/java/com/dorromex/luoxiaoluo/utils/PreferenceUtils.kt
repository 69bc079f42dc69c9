package com.dorromex.luoxiaoluo.utils

import android.content.Context
import android.content.SharedPreferences
import com.dorromex.luoxiaoluo.App

/**
 * The app's key-value settings (token, id, sex, headPic, nickname, isFirst...), kept in one
 * SharedPreferences file. Missing strings read as "", missing ints as 0.
 */
object PreferenceUtils {

    private const val NAME = "config"

    private fun prefs(): SharedPreferences =
            App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String = prefs().getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value ?: "").apply()
    }

    @JvmStatic
    fun getInt(key: String): Int = prefs().getInt(key, 0)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }
}
