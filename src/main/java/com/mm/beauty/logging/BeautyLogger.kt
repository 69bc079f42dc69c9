/*
 * Installs compressed, unencrypted MMFile logging once, on first use of the object, then writes
 * and uploads SDK log bodies under the "mmbeau-sdk" business. The init block builds common JSON
 * info (user agent, app id, device id, uid) and the file-write and upload configs, then installs
 * them into MMFileHelper. writeBody and forceUpload both check LogSwitchHolder.switchProvider
 * first, so nothing is written or uploaded while it returns false.
 */
package com.mm.beauty.logging

import com.galravan.beauty.CosmosBeautySDK
import com.galravan.mdlog.MDLog
import com.talvetra.cvcenter.log.DnsMMFileUploader
import com.mm.beauty.switches.LogSwitchHolder
import com.mm.beauty.useragent.UserAgentBuilder
import com.mm.mdata.MData
import com.mm.mmfile.FileUploadConfig
import com.mm.mmfile.MMFileHelper
import com.mm.mmfile.Strategy
import com.mm.mmfile.core.FileWriteConfig
import com.mm.mmfile.core.MMLogInfo
import com.mm.mmutil.app.AppContext
import org.json.JSONObject
import java.io.File

object BeautyLogger {

    init {
        val businesses = listOf("common")
        val context = AppContext.getContext()
        val deviceId = MData.getMmuid(context)
        val commonInfo = MMLogInfo(businesses, JSONObject().apply {
            // If any put throws, the error is logged and the JSON keeps only the keys added before
            // the failure.
            try {
                put("useragent", UserAgentBuilder.buildUserAgent())
                put("appId", CosmosBeautySDK.initConfig.appid)
                put("deviceId", MData.getMmuid(AppContext.getContext()))
                put("uid", CosmosBeautySDK.initConfig.uid)

            } catch (t: Throwable) {
                MDLog.printErrStackTrace("beauty-mmfile", t)
            }
        }.toString())

        val fileWriteConfig = FileWriteConfig.Builder()
            .cacheDir(AppContext.getContext().filesDir.absolutePath)
            .commonInfo(commonInfo)
            .logDir(AppContext.getContext().filesDir.absolutePath)
            .isCrypt(false)
            .isCompress(true)
            .filePrefix("beautymmlog_")
            .build()
        // The upload clock is 60 * 60 = 3600 seconds. The anonymous uploader extends
        // DnsMMFileUploader only to log the result of each upload.
        val uploadConfig = FileUploadConfig.Builder()

            .uploadClockTimeSeconds(60L * 60)
            .uploader(object : DnsMMFileUploader(deviceId,CosmosBeautySDK.initConfig.appid) {
                override fun upload(file: File): Boolean {
                    var isSuccess = super.upload(file);
                    MDLog.e("beauty-mmfile", "upload Log result:%b", isSuccess);
                    return isSuccess;

                }
            })
            .build()
        // The install result is logged as a warning so it is visible whether the setup took
        // effect.
        MMFileHelper.install(
            Strategy.Builder()
                .fileWriteConfig(fileWriteConfig)
                .fileUploadConfig(uploadConfig)
                .businesses("mmbeau-sdk")
                .build()
        ).also { MDLog.w("beauty-mmfile", "MMFileHelper install:${it}") }
    }

    public fun writeBody(body: String) {
        // When the switch returns false, the body is dropped without being written.
        if (LogSwitchHolder.switchProvider.test(null)) {
            MMFileHelper.write("mmbeau-sdk", body)
        }
    }

    public fun forceUpload() {
        if (LogSwitchHolder.switchProvider.test(null)) {
            MMFileHelper.forceUploadMMFile()
        }
    }
}
