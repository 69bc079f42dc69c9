/*
 * Builds a fixed three-stage render chain. A FaceDetectRenderFilter head targets a
 * FaceDetectFilterGroup wrapping one NormalFilter, which targets a TextureIdFilter end exposed as
 * modulesEndFilter2. render passes each frame's texture and face info into the head only.
 */
package com.mm.beauty.level

import com.core.glcore.cv.MMCVInfo
import com.galravan.beauty.model.MMRenderFrameParams
import com.mm.beauty.filter.FaceDetectFilterGroup
import com.mm.beauty.filter.TextureIdFilter
import com.mm.beauty.render.FaceDetectRenderFilter
import com.dorviria.mcamera.mask.NormalFilter

class BeautyFilterChain {

    private val headerInputLazy = lazy {
        val normalFilter = FaceDetectRenderFilter()
        normalFilter
    }

    private val modulesEndLazy = lazy {
        val modulesEnd = TextureIdFilter()
        modulesEnd
    }

    private val rootGroupLazy = lazy {
        val rootGroup = FaceDetectFilterGroup(listOf(NormalFilter()))
        rootGroup
    }

    /**
     * Forces all three lazies at construction. rootGroup2 has no backing field, so its getter
     * already works here even though it is declared below.
     */
    init {
        headerInputLazy.value.addTarget(rootGroup2)
        rootGroup2.addTarget(modulesEndLazy.value)
    }

    fun render(textureId: Int, renderFrameParams: MMRenderFrameParams, cvInfo: MMCVInfo?) {
        headerInputLazy.value.renderFrame(textureId, renderFrameParams, cvInfo)
    }

    val modulesEndFilter2: TextureIdFilter
        get() = modulesEndLazy.value

    val rootGroup2: FaceDetectFilterGroup
        get() = rootGroupLazy.value
}
