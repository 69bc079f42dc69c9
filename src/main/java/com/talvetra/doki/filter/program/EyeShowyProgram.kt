/*
 * Replaces pixels in an eye region with the colour from a second texture where a mask is set and
 * the blurred frame is at most slightly brighter than a per-side pupil value. The vertex shader
 * forwards two coordinate sets. The first addresses the frame, sharpen and blur textures, and the
 * second addresses the mask texture.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import com.talvetra.doki.filter.basic.BasicProgram

class EyeShowyProgram : BasicProgram(5, 2) {
    var handleMiddleX = 0
    var middleX = 0f
    override fun initShaderHandles() {
        super.initShaderHandles()
        handleMiddleX = GLES20.glGetUniformLocation(programHandle, "middleX")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleMiddleX, middleX)
    }

    /**
     * Passes the position and both texture coordinates through unchanged; the ten format arguments
     * match the placeholders in order.
     */
    override fun getSubVertexShader(): String {
        return String.format("""
            attribute vec4 %s;
            attribute vec2 %s0;
            attribute vec2 %s1;
            varying vec2 %s0;
            varying vec2 %s1;
            void main() {
              %s0 = %s0;
              %s1 = %s1;
               gl_Position = %s;
            }
            """.trimIndent() + "\n",
            ATTRIBUTE_POSITION,
            ATTRIBUTE_TEXCOORD,
            ATTRIBUTE_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            ATTRIBUTE_TEXCOORD,
            VARYING_TEXCOORD,
            ATTRIBUTE_TEXCOORD,
            ATTRIBUTE_POSITION
        )
    }

    /**
     * The pupil mask is the blurred colour's luma, weighted by lumCoeff, minus the pupil value.
     * For example, 0.20 and 0.18 give 0.02, which is below 0.03, so the output mixes toward
     * texture 1 by mask.r, while a difference of 0.05 leaves the frame unchanged. Fragments with x
     * below 0.5 read the pupil value at (0.5, 0.5) and the rest at (0.5, 1.5).
     */
    override fun getSubFrameShader(): String {
        return String.format("""
            precision mediump float;
            uniform sampler2D inputImageTexture0;//原图
            uniform sampler2D inputImageTexture1;//锐化，废弃。现在存sharpen
            uniform sampler2D inputImageTexture2;//mask     坐标不同
            uniform sampler2D inputImageTexture3;//blur
            uniform sampler2D inputImageTexture4;//pupilValue   坐标不同
            varying vec2 %s0;//眼睛的区域
            varying vec2 %s1;//对应三角剖分眼睛的区域
            void main(){
              vec4 color = texture2D(inputImageTexture0, %s0);
              vec4 mask = texture2D(inputImageTexture2, %s1);
              vec4 inputColor = texture2D(inputImageTexture1, %s0);
              vec2 pupilValueCoordinate = %s0.x < 0.5 ? vec2(0.5, 0.5): vec2(0.5, 1.5);
              float pupilValue = texture2D(inputImageTexture4, pupilValueCoordinate).r;
              vec4 blurColor = texture2D(inputImageTexture3, %s0);
              const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);
              float pupilMask = dot(blurColor.rgb, lumCoeff) - pupilValue;
              float maskS = mask.r * (pupilMask < 0.03 ? 1.0 : 0.0);
              vec4 resultColor = vec4(mix(color.rgb, inputColor.rgb, maskS), color.a);
              gl_FragColor = resultColor;
            }
            """.trimIndent() + "\n",
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD
        )
    }
}
