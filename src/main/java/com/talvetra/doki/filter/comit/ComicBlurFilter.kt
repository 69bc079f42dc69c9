/*
 * Blurs an image along the x axis with a fixed five-tap kernel. initShaderHandles looks up the
 * offset and k uniforms in the linked program, and passShaderValues uploads constant values to
 * them on each pass. The vertex shader turns offset into four shifted texture coordinates, and the
 * fragment shader samples them and weights each one with a component of k.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicBlurFilter: BasicFilter() {

    private val KEY_OFFSET = "offset"
    private val KEY_K = "k"

    /**
     * Both locations stay 0 until initShaderHandles runs. glGetUniformLocation returns -1 for a
     * name the linked program lacks, and GL ignores uploads to location -1.
     */
    private var mOffsetHandle = 0
    private var mKHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // horizontal 5-tap blur: texture x offsets and the matching weights
        GLES20.glUniform3f(
            mOffsetHandle,
            0.0f, 0.00198885f, 0.00464653f
        )
        // The weights sum to about one (0.179925 + 2 * 0.289127 + 2 * 0.12091 = 0.999999), so
        // overall brightness is kept. The offsets are in texture units and do not scale with image
        // size: at width 1000 they reach about 2 and 4.6 pixels.
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }

    /**
     * Samples in a fixed symmetric pattern: the outer pair is weighted by k.z, the inner pair by
     * k.y and the centre by k.x. Alpha is summed along with rgb, so all four channels are blurred.
     */
    override fun getFragmentShader(): String {
        return """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            varying vec2 textureCoordinateNegOff1;
            varying vec2 textureCoordinateNegOff2;
            varying vec2 textureCoordinatePosOff1;
            varying vec2 textureCoordinatePosOff2;
            uniform vec3 k;
            void main(){
                vec4 color = (texture2D(inputImageTexture0, textureCoordinateNegOff2) * k.z);
                color = (texture2D(inputImageTexture0, textureCoordinateNegOff1) * k.y) + color;
                color = (texture2D(inputImageTexture0, textureCoordinate) * k.x) + color;
                color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;
                color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;
                gl_FragColor = color;
            }
        """.trimIndent()
    }

    /**
     * offset.x is added to the centre coordinate, and passShaderValues sends 0.0, so the centre
     * tap reads the pixel itself. The y component is never shifted, so no tap moves vertically.
     */
    override fun getVertexShader(): String {
        return """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
            varying vec2 textureCoordinateNegOff1;
            varying vec2 textureCoordinateNegOff2;
            varying vec2 textureCoordinatePosOff1;
            varying vec2 textureCoordinatePosOff2;
            uniform vec3 offset;
            void main() {
                vec2 inputTexture = inputTextureCoordinate;

                textureCoordinateNegOff2 = inputTexture.xy - vec2(offset.z, 0.0);
                textureCoordinateNegOff1 = inputTexture.xy - vec2(offset.y, 0.0);

                textureCoordinate = inputTexture.xy + vec2(offset.x, 0.0);

                textureCoordinatePosOff1 = inputTexture.xy + vec2(offset.y, 0.0);
                textureCoordinatePosOff2 = inputTexture.xy + vec2(offset.z, 0.0);

                gl_Position = position;
            }
        """.trimIndent()
    }
}
