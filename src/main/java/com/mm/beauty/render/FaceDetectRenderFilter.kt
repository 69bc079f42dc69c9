/*
 * Feeds an externally rendered texture into the filter chain. renderFrame sets the input texture
 * and size, pushes face-detection info to the targets, then calls drawFrame to forward the
 * texture. Both loops hold listLock while they walk the targets.
 */
package com.mm.beauty.render

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.galravan.beauty.model.MMRenderFrameParams
import project.android.imageprocessing.filter.BasicFilter

public class FaceDetectRenderFilter : BasicFilter(), FaceDetectInterface {

    public fun renderFrame(textureIn: Int, frameParams: MMRenderFrameParams, cvInfo: MMCVInfo?) {
        this.texture_in = textureIn
        this.setWidth(frameParams.filterWidth)
        this.setHeight(frameParams.filterHeight)
        // A null cvInfo skips the face-info update for this frame.
        if (cvInfo != null) {
            this.setMMCVInfo(cvInfo)
        }
        this.drawFrame()
    }

    /**
     * A texture id of 0 is treated as no input, so targets receive nothing for that frame.
     */
    override fun drawFrame() {
        synchronized(listLock) {
            for (target in targets) {
                if (target != null && texture_in != 0) {
                    target.newTextureReady(this.texture_in, this, true)
                }
            }
        }
    }

    /**
     * Only targets that implement FaceDetectInterface receive the info; this filter does not keep
     * it.
     */
    override fun setMMCVInfo(cvInfo: MMCVInfo?) {
        synchronized(listLock) {
            for (target in targets) {
                if (target is FaceDetectInterface) {
                    (target as FaceDetectInterface).setMMCVInfo(cvInfo)
                }
            }
        }
    }
}
