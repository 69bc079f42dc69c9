/*
 * Builds JSON error records and writes them to BeautyLogger's MMFile sink, with every write gated
 * by the same log switch. logError fills errorCode, errorMsg, logType 2 and an optional
 * customDescribe. writeLog then adds perfStatType 11, echoes the text to MDLog and passes it on.
 * The stored config is used only by isConfigured.
 */
package com.mm.beauty.logging

import com.galravan.mdlog.MDLog
import com.mm.beauty.switches.LogSwitchHolder
import org.json.JSONException
import org.json.JSONObject

/**
 * 基于 MMFile 的日志输出。
 */
public object MMFileLogger {

    /**
     * 记录业务错误（MMFile 日志）。
     */
    @JvmStatic
    public fun logError(logger: MMFileLogger, errorCode: Int, errorMsg: String, extra: String? = null) {
        // The switch is checked here and again in writeLog, so a disabled switch skips building
        // the JSON at all.
        if (logger.isDisabled()) return
        try {
            val errorJson = JSONObject().apply {
                put("errorCode", errorCode.toString())
                put("errorMsg", errorMsg)
                put("logType", 2)
                // A null or empty extra leaves customDescribe out.
                if (!extra.isNullOrEmpty()) {
                    put("customDescribe", extra)
                }
            }
            logger.writeLog(errorJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 写入 MMFile 日志。
     */
    public fun writeLog(requiredJson: JSONObject) {
        if (isDisabled()) return
        // This changes the caller's JSONObject before it is serialized.
        requiredJson.put("perfStatType", 11)
        val logContent = requiredJson.toString()
        MDLog.i("beauty-mmfile", logContent)
        BeautyLogger.writeBody(logContent)
    }

    public fun isDisabled(): Boolean = !LogSwitchHolder.switchProvider.test(null)

    private var config: JSONObject? = null

    public fun isConfigured(): Boolean = config != null

    public fun configure(config: JSONObject) {
        this.config = config
    }
}
