package com.mm.beauty.core

import com.galravan.beauty.Constants
import com.galravan.beauty.CosmosBeautySDK
import com.galravan.beauty.inter.OnAuthenticationStateListener
import com.galravan.beauty.model.AuthResult
import com.mm.beauty.licence.LicenceServer
import org.json.JSONException
import org.json.JSONObject

/**
 * The licence request: asks the licence server about this app id and reports the answer. An
 * answer that can't be read is an AuthDecodeError; any refusal keeps the code the server gave
 * (AuthError when it gave none).
 */
class ThreadTask(private val listener: OnAuthenticationStateListener) : Runnable {

    override fun run() {
        val config = CosmosBeautySDK.initConfig
        val params = linkedMapOf(
            "appid" to config.appid,
            "uid" to (config.uid ?: ""),
            "versionCode" to (config.userVersionCode ?: -1).toString(),
            "versionName" to (config.userVersionName ?: ""),
            "sdkLevel" to "11"
        )
        val body = try {
            LicenceServer.request(Constants.NetAction.Authentication, params)
        } catch (e: Exception) {
            listener.onResult(AuthResult(false, Constants.ClientErrorCode.AuthError, e.message ?: "授权请求失败"))
            return
        }
        val result = try {
            val json = JSONObject(body)
            val ec = json.optInt("ec", Constants.ClientErrorCode.AuthError)
            val em = json.optString("em", "")
            if (ec == 0) AuthResult(true, 0, em) else AuthResult(false, ec, em)
        } catch (e: JSONException) {
            AuthResult(false, Constants.ClientErrorCode.AuthDecodeError, "授权数据解析失败")
        }
        listener.onResult(result)
    }
}
