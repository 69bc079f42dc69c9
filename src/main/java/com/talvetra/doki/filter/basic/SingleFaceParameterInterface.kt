package com.talvetra.doki.filter.basic

import com.talvetra.doki.media.entity.FaceParameter

/**
 * Filters and programs drawn for one face at a time.
 */
interface SingleFaceParameterInterface {
    fun setFaceParameter(faceParameter: FaceParameter)
}
