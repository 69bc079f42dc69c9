/*
 * This program draws indexed triangles only when face-detection info reports at least one face.
 * initCoord sets up the base coordinates and then fills a ShortBuffer from the index array.
 * drawSub binds the program, passes draw parameters and shader values, and issues glDrawElements
 * over every index. setMMCVInfo must supply face info first; until then, drawSub returns without
 * drawing.
 */
package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.media.utils.OpenGLUtils
import java.nio.ShortBuffer

abstract class BasicElementsProgram(shortArray : ShortArray, numTextures: Int, numCoords: Int):BasicProgram(
    numTextures,
    numCoords
), FaceDetectInterface {

    protected var mIndexSBuffer : ShortBuffer? = null
    protected var mMMCVInfo: MMCVInfo? = null
    /**
     * Each element is a vertex index, and the array size is the index count passed to
     * glDrawElements.
     */
    protected var mShortArray : ShortArray = shortArray

    override fun initCoord() {
        super.initCoord()
        mIndexSBuffer = OpenGLUtils.updateShortBuffer(mIndexSBuffer, mShortArray)
    }

    override fun drawSub() {
        if (!isDrawable()) {
            return
        }
        // 如果人脸检测个数为空，则不绘制
        if (mMMCVInfo == null || mMMCVInfo!!.maxFaceCnt == 0) {
            return
        }

        GLES20.glUseProgram(programHandle)

        passShaderDrawParams()

        passShaderValues()

        // GL_UNSIGNED_SHORT matches the 16-bit index buffer, and GL_TRIANGLES consumes three
        // indices per triangle, so six indices draw two triangles.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            mShortArray.size,
            GLES20.GL_UNSIGNED_SHORT,
            mIndexSBuffer
        )

        disableDrawArray()
    }

    /**
     * The value is stored as given, and null makes drawSub skip drawing.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
    }

}
