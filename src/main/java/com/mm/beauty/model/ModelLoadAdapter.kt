/*
 * Resource-download callback. On success, it asks ModelResourceChecker to deliver the model paths.
 * If the checker reports they are not ready, the callback gets null and an error is logged.
 */
package com.mm.beauty.model

import com.galravan.mdlog.MDLog
import com.talvetra.resdownloader.ResourceCallbackAdapter
import com.mm.beauty.callback.ModelLoadCallback2

/**
 * 模型资源下载回调：模型文件未就绪时回调 null 并记录错误。
 */
public class ModelLoadAdapter(
    @JvmField public val modelChecker: ModelResourceChecker,
    @JvmField public val callback: ModelLoadCallback2?,
) : ResourceCallbackAdapter() {

    override fun onSuccess() {
        val notified = modelChecker.checkAndNotify(callback)
        if (!notified) {
            callback?.onModelsLoaded(null)
            MDLog.e("CVCENTER_", "MMCV模型加载失败")
        }
    }
}
