package com.dorromex.luoxiaoluo.utils

import android.app.Activity
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

/**
 * Third-party sign-in through ShareSDK. The result (user info with the WeChat openid in the
 * platform's db, a cancel or an error) comes back to the listener given to getInstance.
 */
class ThirdUtils private constructor(private val listener: PlatformActionListener) {

    /**
     * Asks WeChat for the user's info (ACTION_USER_INFOR).
     */
    fun weixinLogoin(activity: Activity) {
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        wechat.setPlatformActionListener(listener)
        wechat.showUser(null)
    }

    companion object {
        @JvmStatic
        fun getInstance(listener: PlatformActionListener): ThirdUtils = ThirdUtils(listener)
    }
}
