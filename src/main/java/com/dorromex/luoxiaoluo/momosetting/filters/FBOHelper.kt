/*
 * Converts NV21 camera frames into an RGBA texture of a fixed output size on the GL thread. update
 * copies the Y plane and the interleaved VU plane into direct buffers and uploads them as a
 * luminance texture and a half-size luminance-alpha texture. It then draws a full quad through a
 * YUV-to-RGB shader into a frame buffer, whose color attachment is the texture it returns. The
 * turn and the mirror live only in the texture coordinates, which texCoordsFor rebuilds whenever
 * setNeedFlip or a changed rotation asks for it. setUp makes the GL objects lazily, on the first
 * update that has a size.
 */
package com.dorromex.luoxiaoluo.momosetting.filters

import android.opengl.GLES20
import android.util.Size
import com.dorromex.luoxiaoluo.momosetting.GLUtils
import java.nio.ByteBuffer
import java.nio.FloatBuffer

/**
 * Turns each NV21 camera frame into an upright RGBA texture of the output size: the Y plane and
 * the interleaved VU plane are uploaded as two textures, converted to RGB by a shader and drawn
 * into a frame buffer, turned by the sensor orientation and mirrored for the front camera.
 */
class FBOHelper(private val width: Int, private val height: Int) {
    /**
     * Kept so that a rotation change in update can rebuild the coordinates without losing the
     * mirror setting.
     */
    private var needFlip = false
    private var orientation = 0
    private var program = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var yHandle = 0
    private var uvHandle = 0
    /**
     * Index 0 holds Y, index 1 the VU pairs, and index 2 the RGBA output that the frame buffer
     * draws into.
     */
    private val textures = IntArray(3)
    private val frameBuffer = IntArray(1)
    /**
     * Reused across frames and reallocated only when the frame size changes.
     */
    private var yBuffer: ByteBuffer? = null
    private var uvBuffer: ByteBuffer? = null
    private val vertices: FloatBuffer = DirectDrawer.buffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * Starts unturned and unmirrored until setNeedFlip or update supplies an orientation.
     */
    private var texCoords: FloatBuffer = DirectDrawer.buffer(texCoordsFor(0, false))

    fun setNeedFlip(needFlip: Boolean, orientation: Int) {
        this.needFlip = needFlip
        this.orientation = orientation
        texCoords = DirectDrawer.buffer(texCoordsFor(orientation, needFlip))
    }

    /** Uploads the frame and returns the RGBA texture (0 without a size). */
    fun update(nv21: ByteArray, rotation: Int, size: Size?): Int {
        // Without a frame size or a positive output size, nothing is set up or drawn and 0 is
        // returned.
        if (size == null || width <= 0 || height <= 0) return 0
        // A new rotation keeps the current mirror flag and replaces the coordinate buffer.
        if (rotation != orientation) setNeedFlip(needFlip, rotation)
        if (program == 0) setUp()
        val w = size.width
        val h = size.height
        val ySize = w * h
        // NV21 holds w*h luma bytes followed by w*h/2 VU bytes; for 640x480 that is 307200 +
        // 153600 = 460800. A shorter array skips the upload and returns the output texture still
        // holding its previous frame.
        if (nv21.size < ySize * 3 / 2) return textures[2]
        // The capacity is compared with w*h, so both buffers are replaced only when the frame size
        // changes.
        if (yBuffer?.capacity() != ySize) {
            yBuffer = ByteBuffer.allocateDirect(ySize)
            uvBuffer = ByteBuffer.allocateDirect(ySize / 2)
        }
        yBuffer!!.clear()
        yBuffer!!.put(nv21, 0, ySize).position(0)
        uvBuffer!!.clear()
        // The VU half starts right after the luma plane.
        uvBuffer!!.put(nv21, ySize, ySize / 2).position(0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
            GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer)
        // Each pixel of the half-size texture holds one V,U pair. V lands in the luminance channel
        // and U in alpha, which is where the shader reads them.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, w / 2, h / 2, 0,
            GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvBuffer)

        // Drawing goes into the frame buffer with a viewport of the output size, so the frame is
        // scaled to width x height whatever the camera size is.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0])
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(program)
        // Units 0 and 1 match the glActiveTexture calls of the uploads above.
        GLES20.glUniform1i(yHandle, 0)
        GLES20.glUniform1i(uvHandle, 1)
        vertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices)
        GLES20.glEnableVertexAttribArray(positionHandle)
        texCoords.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        // Rebinding the default frame buffer sends later drawing, such as DirectDrawer's, back to
        // the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return textures[2]
    }

    private fun setUp() {
        program = GLUtils.createProgram(VERTEX, FRAGMENT)
        positionHandle = GLES20.glGetAttribLocation(program, "position")
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        yHandle = GLES20.glGetUniformLocation(program, "yTexture")
        uvHandle = GLES20.glGetUniformLocation(program, "uvTexture")
        // All three textures get linear filtering and edge clamping, so sampling near a border
        // never wraps to the opposite edge.
        GLES20.glGenTextures(3, textures, 0)
        for (texture in textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        // The output texture gets storage of the output size but no pixels; the shader fills it on
        // each update.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[2])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glGenFramebuffers(1, frameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0])
        // Attaching it as color attachment 0 makes every draw into frameBuffer land in
        // textures[2].
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textures[2], 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    companion object {
        private const val VERTEX = "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "  gl_Position = position;\n" +
                "}\n"
        /**
         * BT.601 conversion with chroma centred at 0.5, clamped to 0..1; for example, y 0.5 with u
         * and v both 0.5 gives grey (0.5, 0.5, 0.5).
         */
        private const val FRAGMENT = "precision mediump float;\n" +
                "uniform sampler2D yTexture;\n" +
                "uniform sampler2D uvTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  float y = texture2D(yTexture, textureCoordinate).r;\n" +
                "  vec4 vu = texture2D(uvTexture, textureCoordinate);\n" +
                "  float v = vu.r - 0.5;\n" +
                "  float u = vu.a - 0.5;\n" +
                "  gl_FragColor = vec4(clamp(vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u), 0.0, 1.0), 1.0);\n" +
                "}\n"

        /** Texture corners for the strip (bottom-left, bottom-right, top-left, top-right). */
        internal fun texCoordsFor(orientation: Int, flip: Boolean): FloatArray {
            // camera rows run top to bottom, so an unturned frame samples with v flipped
            val corners = arrayOf(floatArrayOf(0f, 1f), floatArrayOf(1f, 1f), floatArrayOf(0f, 0f), floatArrayOf(1f, 0f))
            // Quarter turns, folded into 0..3 even for negative values or full turns: 90 gives 1,
            // -90 gives 3 and 450 gives 1.
            val steps = ((orientation / 90) % 4 + 4) % 4
            val order = intArrayOf(0, 1, 3, 2) // corners around the quad
            val out = FloatArray(8)
            for (i in 0 until 4) {
                // Each vertex takes the coordinate of the corner that lies steps places further
                // around the quad. With orientation 90 and no flip, bottom-left gets (1,1),
                // bottom-right (1,0), top-left (0,1) and top-right (0,0).
                val pos = order.indexOf(i)
                var c = corners[order[(pos + steps) % 4]]
                // Mirroring flips only u, so the 90 example becomes 0,1, 0,0, 1,1, 1,0.
                if (flip) c = floatArrayOf(1f - c[0], c[1])
                out[i * 2] = c[0]
                out[i * 2 + 1] = c[1]
            }
            return out
        }
    }
}
