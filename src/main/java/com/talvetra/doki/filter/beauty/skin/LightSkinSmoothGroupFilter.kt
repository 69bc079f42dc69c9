package com.talvetra.doki.filter.beauty.skin

import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

/**
 * The doki group's skin smoothing: the level follows the skin smoothing value of the first face.
 */
class LightSkinSmoothGroupFilter :
    com.dorviria.mcamera.mask.lightskin.LightSkinSmoothGroupFilter(DokiContextHolder.getAppContext()),
    MultipleFaceParameterInterface {

    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        val first = faceParameter.firstOrNull() ?: return
        setSmoothLevel(first.xCameraWarpLevelParams.skin_smooth)
    }
}
