/*
 * Declares the advanced sticker level's face-model needs, with the same two model names and
 * loading as the filter level: resolved paths go to the renderer in the order of getModelNames.
 */
package com.mm.beauty.facemodel

import com.mm.beauty.d.BeautyRenderer
import com.mm.beauty.level.BeautyLevel

/**
 * 带贴纸
 */
internal class AdvancedStickerModel : FaceModelSpec {
    override fun getModelNames(): Array<String> {
        return arrayOf("mmcv_android_fa_model",
                "mmcv_android_small_fd_model")
    }

    override fun getLevel(): Int {
        return BeautyLevel.LEVEL_ADVANCED_STICKER.value
    }

    override fun loadModels(models: Array<String>?, mFaceDetectProcessor: BeautyRenderer) {
        // Paths must line up with getModelNames by index; with any other count nothing is loaded.
        if (models != null && models.size == getModelNames().size) {
            mFaceDetectProcessor.onModelsLoaded(arrayOf(models[0], models[1])) //load two models
        }
    }

    override fun isDynamic(): Boolean {
        return false
    }
}
