package com.dorromex.luoxiaoluo

import android.app.Activity
import android.util.Log

/**
 * Huawei (HMS) push registration after login. This build carries no HMS push SDK, so there is no
 * token to fetch or hand to the IM server: the call says so in the log and registers nothing.
 */
class HMSPushHelper private constructor() {

    fun getHMSToken(activity: Activity) {
        Log.i(TAG, "HMS push is not available in this build: no push token for ${activity.packageName}")
    }

    companion object {
        private const val TAG = "HMSPushHelper"
        private val instance = HMSPushHelper()

        @JvmStatic
        fun getInstance(): HMSPushHelper = instance
    }
}
