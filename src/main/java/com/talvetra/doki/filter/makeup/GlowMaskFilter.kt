/*
 * Renders a glow mask over a face mesh. It draws the triangles in faceParameter.faceArray with a
 * fragment shader that turns each pixel's saturation and lightness into a mask value, measured
 * against a maximum read from the maxValue texture. The shader can also mix in the preView mask.
 * initShaderHandles resolves uniform locations once, passShaderValues binds the three textures and
 * uploads the public tuning fields, and drawSub draws only when faceParameter is set. preView and
 * maxValue are dereferenced with !! on every draw, so both must be assigned first.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.media.entity.FaceParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GlowMaskFilter  : BasicFilter(), IntensityInterface {
    /**
     * These hold the locations of inputImageTexture1 and inputImageTexture2, while
     * inputImageTexture0 uses the base class's textureHandle.
     */
    private val textureHandles = IntArray(2)
    private var handleScope = 0
    private var handleThreshold = 0
    private var handleMaxIntensity = 0
    private var handlePreMaskAvailable = 0
    private var handleMaxWidth  = 0
    private var handleMaxHeight = 0

    private var mBufferVer: FloatBuffer? = null
    private var mBufferTex: FloatBuffer? = null

    private var mByteBufVer: ByteBuffer? = null
    private var mByteBufTex: ByteBuffer? = null

    var scope = 0.95f
    var thresHold = 0.95f
    var maxIntensity = 0.7f
    var preMaskAvailable = 1

    var maxColorWidth = 1f
    var maxColorHeight = 1f

    var preView: GLTextureOutputRenderer? = null
    var maxValue: GLTextureOutputRenderer? = null

    var faceParameter: FaceParameter? = null

    override fun getFragmentShader(): String {
        return shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        val N = textureHandles.size
        for (i in 0 until N) textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "inputImageTexture" + (i + 1))
        handleScope = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCOPE)
        handleThreshold = GLES20.glGetUniformLocation(programHandle, UNIFORM_THRESHOLD)
        handleMaxIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_INTENSITY)
        handlePreMaskAvailable = GLES20.glGetUniformLocation(programHandle, UNIFORM_PRE_MASK_AVAILABLE)
        handleMaxWidth = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_WIDTH)
        handleMaxHeight = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_HEIGHT)
    }

    override fun passShaderValues() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture_in)
        // Sampler uniforms take the texture unit number, not the texture id, so units 0, 1 and 2
        // match the glActiveTexture calls.
        GLES20.glUniform1i(this.textureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, preView!!.textOutID)
        GLES20.glUniform1i(textureHandles[0], 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maxValue!!.textOutID)
        GLES20.glUniform1i(textureHandles[1], 2)

        GLES20.glUniform1f(handleMaxIntensity, maxIntensity)
        // In the shader, preMaskAvailable > 0 mixes in the preView texture and 0 skips it. preView
        // is still bound either way.
        GLES20.glUniform1i(handlePreMaskAvailable, preMaskAvailable)
        GLES20.glUniform1f(handleScope, scope)
        GLES20.glUniform1f(handleThreshold, thresHold)

        GLES20.glUniform1f(handleMaxWidth, maxColorWidth);
        GLES20.glUniform1f(handleMaxHeight, maxColorHeight);
    }

    /**
     * Intensity becomes maxIntensity, the final multiplier applied to the mask value in the
     * shader.
     */
    override fun setIntensityValue(intensity: Float) {
        maxIntensity = intensity
    }

    override fun drawSub() {
        // Without a mesh, nothing is cleared or drawn this frame.
        if (faceParameter == null) return
        //渲染size
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(programHandle)
        this.passShaderValues()

        GLES20.glViewport( 0, 0, width, height  )
        GLES20.glClearColor(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha)
        // Clearing to the background colour first means pixels outside the face triangles keep
        // that colour.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        val mesh = faceParameter!!.faceArray
        // faceArray[0] holds x,y positions, 2 floats per vertex and 6 per triangle, so size/6 is
        // the triangle count and 3 times that is the vertex count. For example, 600 floats give
        // 100 triangles and 300 vertices. faceArray[1] holds the matching texture coordinates.
        val faceIndexCount = mesh!![0].size / 6

        val posArray = mesh[0]
        val texCoordArray = mesh[1]

        // Each direct buffer is allocated once, at 4 bytes per float of the first mesh seen, then
        // cleared and refilled on later frames.
        if (mByteBufVer == null)
            mByteBufVer = ByteBuffer.allocateDirect(posArray.size * 4)

        mByteBufVer!!.clear()
        mByteBufVer!!.position(0)
        // Native order is set before asFloatBuffer so the float view uses the byte order GL reads.
        mByteBufVer!!.order(ByteOrder.nativeOrder())
        mBufferVer = mByteBufVer!!.asFloatBuffer()
        mBufferVer!!.put(posArray)
        // The position is rewound to 0 so glVertexAttribPointer starts at the first float.
        mBufferVer!!.position(0)

        //定义浮点型坐标顶点
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVer!!)
        //启用顶点句柄
        GLES20.glEnableVertexAttribArray(positionHandle)

        if (mByteBufTex == null)
            mByteBufTex = ByteBuffer.allocateDirect(texCoordArray.size * 4)

        mByteBufTex!!.clear()
        mByteBufTex!!.position(0)
        mByteBufTex!!.order(ByteOrder.nativeOrder())
        mBufferTex = mByteBufTex!!.asFloatBuffer()
        mBufferTex!!.put(texCoordArray)
        mBufferTex!!.position(0)
        //定义浮点型坐标顶点
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferTex!!)
        //启用顶点句柄
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,  3 * faceIndexCount)

        disableDrawArray()
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }


    /**
     * The shader computes t = (1 − saturation) × lightness, and M = scope × the red channel of
     * maxValue. With maxY = 1, the exponent reduces to value = exp(ln(0.05)/(threshold − 1) × (t/M
     * − 1)). At threshold 0.95, this gives 0.05 when t = 0.95M and 1 when t = M, a steep ramp
     * toward the maximum. The value is clamped to [0,1], raised to 0.8 and scaled by maxIntensity.
     * The point (0.5/maxWidth, 0.5/maxHeight) is the centre of the first texel of a
     * maxWidth×maxHeight texture, which is (0.5,0.5) for the 1×1 defaults. With a pre-mask, red is
     * 0.7·value + 0.15r + 0.1g + 0.05b, and the preView r, g, b shift into green, blue and alpha.
     */
    val shader = """precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float maxWidth;
uniform float maxHeight;
uniform float scope;
uniform float threshold;
uniform float maxIntensity;
uniform int preMaskAvailable;
vec3 rgb2hsl(vec3 inputColor) {
        vec3 color = clamp(inputColor,vec3(0.0),vec3(1.0));
        
        //Compute min and max component values
        float MAX = max(color.r, max(color.g, color.b));
        float MIN = min(color.r, min(color.g, color.b));
        
        //Make sure MAX > MIN to avoid division by zero later
        MAX = max(MIN + 1e-6, MAX);
        
        //Compute luminosity
        float l = (MIN + MAX) / 2.0;
        
        //Compute saturation
        float s = (l < 0.5 ? (MAX - MIN) / (MIN + MAX) : (MAX - MIN) / (2.0 - MAX - MIN));
        
        //Compute hue
        float h = (MAX == color.r ? (color.g - color.b) / (MAX - MIN) : (MAX == color.g ? 2.0 + (color.b - color.r) / (MAX - MIN) : 4.0 + (color.r - color.g) / (MAX - MIN)));
        h /= 6.0;
        h = (h < 0.0 ? 1.0 + h : h);
        
        return vec3(h, s, l);
    }
    void main(){
        const float minY = 0.05;
        const float maxY = 1.0;
        vec4 color = texture2D(inputImageTexture0, textureCoordinate);
        vec4 hsv = vec4(rgb2hsl(color.rgb), color.a);
        float textureValue = (1.0 - hsv.g) * hsv.b;
        vec2 maxValueTextureCoordinate = vec2(0.5/maxWidth, 0.5/maxHeight);
        float maxValue = texture2D(inputImageTexture2, maxValueTextureCoordinate).r;
        maxValue = maxValue * scope;
        float value = pow(2.71828, log(minY / maxY) / (maxValue * (threshold - 1.0)) * textureValue + log(maxY) - log(minY / maxY)/ (threshold - 1.0) );
        value = clamp(value, 0.0, maxY);
        value = pow(value, 0.8)*maxIntensity;
        if (preMaskAvailable > 0) {
            vec4 preValue = texture2D(inputImageTexture1, textureCoordinate);
            value = value*0.7+preValue.r*0.15+preValue.g*0.1+preValue.b*0.05;
            gl_FragColor = vec4(value, preValue.r, preValue.g, preValue.b);
            return;
        }
        gl_FragColor = vec4(value);
}

"""

    /**
     * These names must match the shader's uniform declarations. For an unknown name,
     * glGetUniformLocation returns −1, and GL ignores uniform uploads to −1.
     */
    companion object {
        val UNIFORM_MAX_WIDTH = "maxWidth"
        val UNIFORM_MAX_HEIGHT = "maxHeight"
        val UNIFORM_SCOPE = "scope"
        val UNIFORM_THRESHOLD = "threshold"
        val UNIFORM_MAX_INTENSITY = "maxIntensity"
        val UNIFORM_PRE_MASK_AVAILABLE = "preMaskAvailable"
    }
}
