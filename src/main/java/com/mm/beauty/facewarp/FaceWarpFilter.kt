/*
 * Face-warp filter that sends each beauty value change through a ParamApplier before it reaches
 * the base filter. The applier is given the filter's lazily created FaceBeautyParams, which
 * FaceWarpConfigAdapter later returns as the config.
 */
package com.mm.beauty.facewarp

import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.media.entity.FaceBeautyParams
import com.mm.beauty.beautyparams.DefaultLevelHolder
import com.mm.beauty.beautyparams.LevelFilteredApplier
import com.mm.beauty.params.ParamApplier
import com.dorviria.mcamera.mask.facewarp.BeautyFaceWarpFilter

public class FaceWarpFilter : BeautyFaceWarpFilter() {
    val faceBeautyParams: FaceBeautyParams by lazy { FaceBeautyParams() }
    val faceWrapConfig: IFaceWarpConfig by lazy { FaceWarpConfigAdapter(this) }
    var configHolder: ParamApplier? = LevelFilteredApplier(DefaultLevelHolder.level)

    override fun changeFaceBeautyValue(id: String, level: Float) {
        // The base filter sees the value only when plus returns true. configHolder must be
        // non-null here, or the !! throws.
        if (configHolder!!.plus(faceBeautyParams, id, level)) {
            super.changeFaceBeautyValue(id, level)
        }
    }
}
