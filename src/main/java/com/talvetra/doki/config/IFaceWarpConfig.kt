/*
 * Declares the contract for per-id face warp intensities: set, read, clear, and convert into
 * FaceBeautyParams.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.FaceBeautyParams

interface IFaceWarpConfig {
    fun changeFaceWarpValue(id: String, intensity: Float)

    fun getFaceWarpValue(id: String): Float

    fun clearFaceWarp()

    fun transformFaceWarpConfig(): FaceBeautyParams
}
