/*
 * Looks up each model name from BeautyLevelDelegate through ModelResourceManager. Only if every
 * file exists does it pass their absolute paths, in name order, to the callback.
 */
package com.mm.beauty.model

import com.talvetra.resdownloader.manager.ModelResourceManager
import com.mm.beauty.callback.ModelLoadCallback2
import com.mm.beauty.level.BeautyLevelDelegate
import java.io.File

/**
 * 检查模型文件是否就绪并通知调用方。
 */
public class ModelResourceChecker {

    /**
     * 检查模型文件是否就绪，是则回调。
     * @return true 表示模型已就绪并已回调。
     */
    public fun checkAndNotify(callback: ModelLoadCallback2?): Boolean {
        val modelPaths = Array(BeautyLevelDelegate.getModelNames().size) { "" }
        val modelNames = BeautyLevelDelegate.getModelNames()
        var allReady = true
        for (i in modelNames.indices) {
            val file: File? = ModelResourceManager.getInstance().getResource(modelNames[i])
            // The first missing file stops the scan, so a partial path array is never delivered.
            if (file == null || !file.exists()) {
                allReady = false
                break
            }
            modelPaths[i] = file.absolutePath
        }
        // With zero model names the loop does not run, and an empty array is reported as success.
        if (allReady) {
            callback?.onModelsLoaded(modelPaths)
            return true
        }
        return false
    }
}
