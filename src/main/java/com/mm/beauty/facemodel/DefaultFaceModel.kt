/*
 * Describes the default level, which needs no model files; its empty name list and no-op loader
 * leave the renderer untouched, and it is not dynamic.
 */
package com.mm.beauty.facemodel

import com.mm.beauty.d.BeautyRenderer
import com.mm.beauty.level.BeautyLevel

internal class DefaultFaceModel : FaceModelSpec {
    override fun getModelNames(): Array<String> {
        return arrayOf()
    }

    override fun getLevel(): Int {
        return BeautyLevel.LEVEL_DEFAULT.value
    }

    override fun loadModels(models: Array<String>?, mFaceDetectProcessor: BeautyRenderer) {
    }

    override fun isDynamic(): Boolean {
        return false
    }
}
