/*
 * Draws an RGBA texture, such as the one FBOHelper renders into, as a quad that fills the current
 * viewport. The program and its attribute and uniform locations are built on the first draw, so
 * that draw must run on a thread with a current GL context. The companion's buffer helper also
 * supplies FBOHelper's vertex arrays.
 */
package com.dorromex.luoxiaoluo.momosetting.filters

import android.opengl.GLES20
import com.dorromex.luoxiaoluo.momosetting.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a 2D texture over the whole current surface (the preview frame is already turned upright
 * by [FBOHelper], so the rotation and the camera matrix only need to be accepted here).
 */
class DirectDrawer {
    /**
     * Stays 0 until the first draw; while it is still 0, the next draw goes back to building it.
     */
    private var program = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var textureHandle = 0
    /**
     * The strip runs bottom-left, bottom-right, top-left, top-right in clip space, so the quad
     * covers the whole viewport.
     */
    private val vertices: FloatBuffer = buffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * Unturned coordinates in the same corner order: texture (0,0) lands on the bottom-left, so
     * the texture appears exactly as it was rendered.
     */
    private val texCoords: FloatBuffer = buffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))

    fun draw(texture: Int, matrix: FloatArray, rotation: Int) {
        if (program == 0) {
            program = GLUtils.createProgram(VERTEX, FRAGMENT)
            positionHandle = GLES20.glGetAttribLocation(program, "position")
            texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
            textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture")
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // The sampler reads unit 0, the unit the texture was just bound to.
        GLES20.glUniform1i(textureHandle, 0)
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound before each draw.
        vertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices)
        GLES20.glEnableVertexAttribArray(positionHandle)
        texCoords.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        // Unbinding leaves unit 0 empty, so later texture calls don't change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    companion object {
        private const val VERTEX = "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "  gl_Position = position;\n" +
                "}\n"
        private const val FRAGMENT = "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n"

        /**
         * Copies the floats into a direct buffer in native byte order at 4 bytes each, as GL
         * client-side vertex arrays need, then rewinds it; for example, the 8 corner values take
         * 32 bytes.
         */
        internal fun buffer(values: FloatArray): FloatBuffer {
            val b = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            b.put(values).position(0)
            return b
        }
    }
}
