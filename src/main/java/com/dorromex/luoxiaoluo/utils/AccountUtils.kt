package com.dorromex.luoxiaoluo.utils

/**
 * The signed-in account: the backend token (stored under "token", which the chat screens also read
 * through PreferenceUtils) and the logged-in flag, set once the IM login has succeeded.
 */
object AccountUtils {

    @JvmStatic
    fun getUserToken(): String = PreferenceUtils.getString("token")

    @JvmStatic
    fun setUserToken(token: String?) {
        PreferenceUtils.putString("token", token)
    }

    @JvmStatic
    fun isLogin(): Boolean = PreferenceUtils.getBoolean("isLogin", false)

    @JvmStatic
    fun setLogin(login: Boolean) {
        PreferenceUtils.putBoolean("isLogin", login)
    }
}
