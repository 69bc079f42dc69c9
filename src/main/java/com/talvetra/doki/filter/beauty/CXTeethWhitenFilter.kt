/*
 * Whitens teeth on top of the base filter's output for each face whose mouth looks open. After the
 * base draw, every face with 104 landmarks is measured. Two spans are compared: landmark 79 to 85
 * and landmark 90 to 94. Only faces that pass both thresholds get teethProgram configured with the
 * input texture, the face and its whiten level, followed by a draw.
 */
package com.talvetra.doki.filter.beauty

import android.graphics.PointF

import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.beauty.program.CXTeethProgram
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.utils.MathUtil

import project.android.imageprocessing.filter.BasicFilter

class CXTeethWhitenFilter : BasicFilter(), MultipleFaceParameterInterface {
    private var faceParameters: Collection<FaceParameter>? = null
    /**
     * The filter owns this program and destroys it in destroy.
     */
    private val teethProgram: CXTeethProgram = CXTeethProgram()

    fun setResourcePath(lutPath: String, maskPath: String) {
        teethProgram.setResourcePath(lutPath, maskPath)
    }

    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        faceParameters = faceParameter
    }

    override fun destroy() {
        super.destroy()
        teethProgram.destroy()
    }

    /**
     * The base draw runs first, so the teeth pass renders over it.
     */
    override fun drawSub() {
        super.drawSub()
        drawTeethWhiten()
    }

    private fun drawTeethWhiten() {
        if (faceParameters == null || faceParameters!!.isEmpty()) {
            return
        }
        for (faceParameter in faceParameters!!) {
            val landmark104 = faceParameter.landMark104
            if (landmark104 != null && landmark104.isNotEmpty()) {
                // Each point pairs index i with i + 104, e.g. 79 with 183.
                val start = PointF(landmark104[79], landmark104[183])
                val end = PointF(landmark104[85], landmark104[189])
                val center1 = PointF(landmark104[90], landmark104[194])
                val center2 = PointF(landmark104[94], landmark104[198])
                val mouthH = MathUtil.distance(start, end)
                val teethH = MathUtil.distance(center1, center2)
                //牙齿间距大于嘴宽的六分之一，即张嘴露牙
                if (teethH > mouthH / 6.0 && teethH > 10) {
                    // The texture, face and level must be set before drawFrame, since one program
                    // is reused for every face.
                    teethProgram.texture_in = texture_in
                    teethProgram.setFaceParameter(faceParameter)
                    teethProgram.setTeethWhiten(faceParameter.xCameraWarpLevelParams.teeth_whiten)
                    teethProgram.drawFrame()
                }
            }
        }
    }
}
