/*
 * Exposes a FaceWarpFilter's lazily created FaceBeautyParams through IFaceWarpConfig by returning
 * that same instance from transformFaceWarpConfig.
 */
package com.mm.beauty.facewarp

import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.media.entity.FaceBeautyParams

/**
 * 将 [FaceWarpFilter] 的参数适配为 [IFaceWarpConfig]。
 */
class FaceWarpConfigAdapter(private val owner: FaceWarpFilter) :
    IFaceWarpConfig {

    override fun transformFaceWarpConfig(): FaceBeautyParams = owner.faceBeautyParams

    override fun getFaceWarpValue(id: String): Float = -1.0f

    override fun clearFaceWarp() {}

    override fun changeFaceWarpValue(id: String, value: Float) {}
}
