/*
 * Declares the supreme props level, which adds a third model name to the usual two; loading splits
 * the resolved paths between the renderer and the shared ObjectDetector instance.
 */
package com.mm.beauty.facemodel

import com.core.glcore.cv.ObjectDetector
import com.mm.beauty.d.BeautyRenderer
import com.mm.beauty.level.BeautyLevel

/**
 * 道具最大
 */
internal class SupremePropsModel : FaceModelSpec {
    override fun getModelNames(): Array<String> {
        return arrayOf("mmcv_android_fa_model",
                "mmcv_android_small_fd_model", "mmcv_android_od_model")
    }

    override fun getLevel(): Int {
        return BeautyLevel.LEVEL_SUPREME_PROPS.value
    }

    override fun loadModels(models: Array<String>?, mFaceDetectProcessor: BeautyRenderer) {
        // Three paths are required; they follow getModelNames by index, so the first two go to the
        // renderer and index 2 goes to ObjectDetector.
        if (models != null && models.size == getModelNames().size) {
            mFaceDetectProcessor.onModelsLoaded(arrayOf(models[0], models[1])) //load two models
            ObjectDetector.getInstance().loadModel(models[2]) //load object detection model


        }
    }

    override fun isDynamic(): Boolean {
        return false
    }
}
