package com.talvetra.doki.filter.basic

import com.talvetra.doki.media.entity.FaceParameter

/**
 * Filters that draw every detected face of the frame.
 */
interface MultipleFaceParameterInterface {
    fun setFaceParameters(faceParameter: Collection<FaceParameter>)
}
