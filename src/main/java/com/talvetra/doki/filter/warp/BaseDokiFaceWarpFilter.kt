/*
 * Warps face regions of a frame on the GPU and writes the result into the filter's output
 * framebuffer. Subclasses decide whether to warp and in which mode, and build WarpPoint meshes
 * either per FaceParameter or from one MMCVInfo. drawSub draws each mesh into the private
 * glFrameBufferFirst and then copies that texture into glFrameBuffer. In single mode faces are
 * chained, so each later warp reads the previous result. The extra framebuffer is created lazily
 * once width and height are nonzero, and it is released in destroy.
 */
package com.talvetra.doki.filter.warp

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.GLFrameBuffer
import project.android.imageprocessing.filter.BasicFilter

abstract class BaseDokiFaceWarpFilter : BasicFilter(), FaceDetectInterface, MultipleFaceParameterInterface, SingleFaceParameterInterface {

    /**
     * Scratch buffers for the warp draw: the _ver pair holds destination positions and the _tex
     * pair holds source texture coordinates; both are reallocated only when the float count
     * changes.
     */
    var buffer_ver: FloatBuffer? = null
    var byteBuf_ver: ByteBuffer? = null

    var buffer_tex: FloatBuffer? = null
    var byteBuf_tex: ByteBuffer? = null

    /**
     * Intermediate target for each warp draw; its texture is then copied into glFrameBuffer by
     * copyToFrameBuffer.
     */
    protected var glFrameBufferFirst: GLFrameBuffer? = null

    protected var mMMCVInfo: MMCVInfo? = null
    protected var mFaceParameters: Collection<FaceParameter>? = null

    var isCapturing: Boolean = false

    var warpPointEntity: WarpPoint = WarpPoint()

    /**
     * warpType() is matched against these values; a value matching none of them makes drawSub draw
     * nothing.
     */
    companion object {
        val TYPE_NONE = 0
        var TYPE_SINGLE = 1
            private set
        var TYPE_MULTIPLE = 2
            private set
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mMMCVInfo = mmcvInfo
    }

    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        this.mFaceParameters = faceParameter
    }

    /**
     * Appends to the stored collection, creating a mutable list when none is set; a collection set
     * through setFaceParameters must then also be mutable for the cast and add to work.
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        if (this.mFaceParameters == null) {
            this.mFaceParameters = mutableListOf()
        }
        (this.mFaceParameters as MutableCollection<FaceParameter>).add(faceParameter)
    }

    override fun drawSub() {
        if (!isWarp()) {
            super.drawSub()
            return
        }

        when (warpType()) {
            TYPE_NONE -> super.drawSub()
            TYPE_SINGLE -> {
                // Each further face is warped on top of the previous face's result
                var faceCount = 0
                // Rotation is zeroed during the chain so every intermediate copy uses
                // textureVertices[0], keeping each later warp's input unrotated.
                val rotation = this.curRotation
                this.curRotation = 0
                // Throws if no face collection was set while in single mode.
                mFaceParameters!!.forEach { faceParameter ->
                    val warpPoint = completeWarpPoint(faceParameter)
                    // Faces without a complete mesh are skipped and not counted.
                    if (warpPoint?.srcPoints == null || warpPoint.dstPoint == null) {
                        return@forEach
                    }
                    // The first face reads the filter input; later faces read glFrameBuffer's
                    // output, which holds the previous face's copied result.
                    if (faceCount == 0) {
                        drawWarpFrame(this.texture_in, warpPoint)
                    } else {
                        drawWarpFrame(this.glFrameBuffer!!.texture_out[0], warpPoint)
                    }
                    copyToFrameBuffer(this.glFrameBufferFirst!!.texture_out[0])
                    faceCount++
                }
                this.curRotation = rotation
                // With rotation 1 and two faces, both chained copies run unrotated, and this third
                // copy redraws the last warp with textureVertices[1].
                if (faceCount > 0 && rotation != 0) {
                    copyToFrameBuffer(this.glFrameBufferFirst!!.texture_out[0])
                }
                // No usable face leaves the output untouched by the chain, so the plain draw runs
                // instead.
                if (faceCount == 0) {
                    super.drawSub()
                }
            }
            TYPE_MULTIPLE -> {
                val warpPoint = completeWarpPoint(mMMCVInfo)
                if (warpPoint?.srcPoints == null || warpPoint.dstPoint == null) {
                    super.drawSub()
                } else {
                    drawWarpFrame(this.texture_in, warpPoint)
                    copyToFrameBuffer(this.glFrameBufferFirst!!.texture_out[0])
                }
            }
        }
    }

    private fun drawWarpFrame(textureIn: Int, warpPoint: WarpPoint) {
        if (warpPoint.srcPoints == null || warpPoint.dstPoint == null) {
            return
        }
        // Both branches create the framebuffer lazily and silently skip the draw while the size is
        // still zero.
        if (this.glFrameBufferFirst == null) {
            if (this.width == 0 || this.height == 0) {
                return
            }
            initFBO()
        }
        if (this.glFrameBufferFirst != null && this.glFrameBufferFirst!!.frameBuffer == null) {
            if (this.width == 0 || this.height == 0) {
                return
            }
            initFBO()
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.glFrameBufferFirst!!.frameBuffer[0])

        GLES20.glViewport(0, 0, this.width, this.height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn)
        GLES20.glUniform1i(this.textureHandle, 0)

        GLES20.glUseProgram(this.programHandle)

        // srcPoints serves as texture coordinates and dstPoint as positions, both as x,y pairs;
        // for example, 36 floats give 18 vertices, or 6 triangles.
        val ver = warpPoint.srcPoints!!
        val count = ver.size / 2
        val tex = warpPoint.srcPoints!!

        val polygonPoints = warpPoint.dstPoint!!

        // Capacity is in bytes, at 4 per float, so the buffer is reused while the point count
        // stays the same.
        if (this.byteBuf_ver == null || this.byteBuf_ver!!.capacity() != polygonPoints.size * 4) {
            this.byteBuf_ver = ByteBuffer.allocateDirect(polygonPoints.size * 4)
            this.byteBuf_ver!!.order(ByteOrder.nativeOrder())
            this.buffer_ver = this.byteBuf_ver!!.asFloatBuffer()
        }
        this.buffer_ver!!.clear()
        this.buffer_ver!!.position(0)
        this.buffer_ver!!.put(polygonPoints)

        // put advanced the position, so it is rewound before GL reads from the start.
        this.buffer_ver!!.position(0)
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.buffer_ver)
        GLES20.glEnableVertexAttribArray(this.positionHandle)

        if (this.byteBuf_tex == null || this.byteBuf_tex!!.capacity() != tex.size * 4) {
            this.byteBuf_tex = ByteBuffer.allocateDirect(tex.size * 4)
            this.byteBuf_tex!!.order(ByteOrder.nativeOrder())
            this.buffer_tex = this.byteBuf_tex!!.asFloatBuffer()
        }
        this.buffer_tex!!.clear()
        this.buffer_tex!!.position(0)
        this.buffer_tex!!.put(tex)

        this.buffer_tex!!.position(0)
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.buffer_tex)
        GLES20.glEnableVertexAttribArray(this.texCoordHandle)

        // The vertex count comes from srcPoints, so dstPoint needs at least as many floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count)

        disableDrawArray()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Draws a full-size quad of the given texture into glFrameBuffer, using a stride of 8 bytes
     * (two floats) and texture coordinates chosen by curRotation.
     */
    private fun copyToFrameBuffer(textureIn: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.glFrameBuffer.frameBuffer[0])
        GLES20.glViewport(0, 0, this.width, this.height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

        GLES20.glUseProgram(this.programHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn)
        GLES20.glUniform1i(this.textureHandle, 0)

        this.renderVertices.position(0)
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.renderVertices)
        GLES20.glEnableVertexAttribArray(this.positionHandle)

        this.textureVertices[this.curRotation].position(0)
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.textureVertices[this.curRotation])
        GLES20.glEnableVertexAttribArray(this.texCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        disableDrawArray()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Builds the extra framebuffer at the current size after the base one, replacing any older
     * one.
     */
    override fun initFBO() {
        super.initFBO()

        this.glFrameBufferFirst?.destoryBuffer()
        this.glFrameBufferFirst = GLFrameBuffer(this.width, this.height)
        glFrameBufferFirst!!.activityFrameBuffer(this.width, this.height)

        // Checks whichever framebuffer is bound at this point and throws if it is incomplete.
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException((this.toString()
                    + ": Failed to set up render buffer with status "
                    + status + " and error " + GLES20.glGetError()))
        }
    }

    override fun destroy() {
        super.destroy()
        this.glFrameBufferFirst?.destoryBuffer()
        this.glFrameBufferFirst = null
    }

    abstract fun isWarp(): Boolean

    abstract fun warpType(): Int

    /**
     * Returns null by default, so multiple mode falls back to the plain draw unless a subclass
     * overrides this.
     */
    open fun completeWarpPoint(mmcvInfo: MMCVInfo?): WarpPoint? {
        return null
    }

    abstract fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint?

}
