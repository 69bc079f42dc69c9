/*
 * Draws a mask image onto the face area of the current frame with OpenGL ES, blending the two by a
 * chosen blend mode. Each draw, the face parameter's coordinates and landmarks for the 104- or
 * 137-point layout go to registerTriLocation, followed by the fixed source landmarks from
 * FaceTriangulation. Two textures are then registered: the incoming frame, then the mask. The
 * fragment shader comes from a map keyed by blend name, with Normal as the fallback. Callers set
 * the mask path and face parameter before drawing; a new path reloads the mask texture on the next
 * draw, and a new blend type forces the shader to be rebuilt.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MetaDataConstants

open class FaceBlendProgram(elementsArray: ShortArray, type: Int) :
    BasicElementsProgram(elementsArray, 2, 2),
    SingleFaceParameterInterface, IntensityInterface {

    /**
     * Scales the caller's intensity before it reaches the shader, so a full intensity of 1.0
     * becomes a uniform value of 0.8.
     */
    private val BLEND_RATIO = 0.8f
    /**
     * Replaced in init by the constructor's type; a value other than TYPE_104 or TYPE_137
     * registers no triangle data at all.
     */
    private var mType = TYPE_137

    companion object {
        private var BLEND_KEY_MULTIPLY = "Multiply"
        private val BLEND_KEY_SCREEN_BLEND = "Screen"
        private var BLEND_KEY_SOFT_LIGHT = "SoftLight"
        private val BLEND_KEY_SOURCE_OVER = "SourceOver"
        private var BLEND_KEY_OVERLAY = "Overlay"
        private val BLEND_KEY_HARDLIGHT = "HardLight"
        private val BLEND_KEY_COLOR_BURN = "ColorBurn"
        private val BLEND_KEY_LINEARBURN = "LinearBurn"
        private val BLEND_KEY_DARKEN = "Darken"
        private val BLEND_KEY_DIFFERENCE = "Difference"
        private val BLEND_KEY_EXCLUSION = "Exclusion"
        private val BLEND_KEY_HUE = "Hue"
        private val BLEND_KEY_SATURATION = "Saturation"
        private val BLEND_KEY_COLOR = "Color"
        private val BLEND_KEY_LUMINOSITY = "Luminosity"
        private val BLEND_KEY_COLOR_DODGE = "ColorDodge"
        private val BLEND_KEY_LIGHTEN = "Lighten"
        private var BLEND_KEY_NORMAL = "Normal"
        private val BLEND_KEY_DIVIDE = "Divide"
        private val BLEND_KEY_SUBTRACT = "Subtract"
        private val BLEND_KEY_ADD = "Add"
        private val BLEND_KEY_MASK = "Mask"
        /**
         * Uniform name looked up in initShaderHandles; the shader strings below spell the uniform
         * "intensity" literally, so this value must stay equal to that spelling.
         */
        internal var INTENSITY = "intensity" // float

        /**
         * 104点人脸类型
         */
        val TYPE_104 = 0

        /**
         * 137点人脸类型
         */
        var TYPE_137 = 1
            private set
    }

    /**
     * 综合情况判断，需同时保证有该参数对象和蒙版文件路径有效才可绘制
     */
    override fun isDrawable(): Boolean {
        return mFaceParameter != null &&
                !maskPath.isNullOrEmpty()
    }

    /**
     * Set by setMaskUrl and cleared only after a successful decode, so a failed decode is retried
     * on every draw.
     */
    private var bitmapChange = false
    var maskPath: String? = null
        private set
    var mFaceParameter: FaceParameter? = null
    /**
     * GL texture id of the decoded mask; 0 means no texture exists yet, which also triggers a load
     * in passShaderDrawParams.
     */
    var maskTexture = 0
    private var mHandleIntensity = 0
    /**
     * Only Multiply, Normal, Overlay and SoftLight are put in this map, so any other key resolves
     * to Normal in getSubFrameShader.
     */
    private val blendFragmentShaderMap = hashMapOf<String, String>()
    private var mBlendType =
            BLEND_KEY_NORMAL
    private var landmarksType = MetaDataConstants.LANDMARK_TYPE_FACE
    private var mIntensity = 1.0f

    /**
     * Weights the untouched base by intensity, so intensity 0 gives the full base-minus-mask
     * difference and 1 gives the base alone.
     */
    protected val subtractFragmentShader: String by lazy {
        "precision mediump float;\n" +
                "uniform sampler2D " + UNIFORM_TEXTUREBASE + "0;\n" +
                "uniform sampler2D " + UNIFORM_TEXTUREBASE + "1;\n" +
                "varying vec2 " + VARYING_TEXCOORD + "0;\n" +
                "varying vec2 " + VARYING_TEXCOORD + "1;\n" +
                "uniform float " + INTENSITY + ";\n" +
                "void main(){\n" +
                "   vec4 color1 = texture2D(" + UNIFORM_TEXTUREBASE + "0," + VARYING_TEXCOORD + "0);\n" +
                "   vec4 color2 = texture2D(" + UNIFORM_TEXTUREBASE + "1," + VARYING_TEXCOORD + "1);\n" +
                "   gl_FragColor = mix(vec4(color1.rgb - color2.rgb, color1.a), color1, intensity);\n" +
                "}\n"
    }
    /**
     * GLSL needs a function defined before it is called, so the helpers are joined in dependency
     * order: the D curve before the single-channel function, which comes before softLightBlend.
     */
    protected val softLightFragmentShader: String by lazy {
        "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 $VARYING_TEXCOORD" +
                "0;\nvarying vec2 $VARYING_TEXCOORD" +
                "1;\nuniform float intensity;\n\n" + premultiply() + "\n" + unpremultiply() + "\n" + normalBlend() + "\n" + blendBaseAlpha() +
                "\n" + softLightBlendSingleChannelD() + "\n" + softLightBlendSingleChannel() + "\n" + softLightBlend() + "" + "\n" +
                "void main(){\n" +
                "  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate0);\n" +
                "  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "  vec4 blendedColor = softLightBlend(uCb, uCf);\n" +
                "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" +
                "}"
    }

    protected val normalFragmentShader: String by lazy {
        "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 $VARYING_TEXCOORD" +
                "0;\nvarying vec2 $VARYING_TEXCOORD" +
                "1;\nuniform float intensity;\n\n" + premultiply() + unpremultiply() + normalBlend() + "void main(){\n" +
                "  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate0);\n" +
                "  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "  vec4 blendedColor = normalBlend(uCb, uCf);\n" +
                "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" + "}"
    }

    protected val multiplyFragmentShader: String by lazy {
        "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 $VARYING_TEXCOORD" +
                "0;\nvarying vec2 $VARYING_TEXCOORD" +
                "1;\nuniform float intensity;\n\n" + premultiply() + unpremultiply() + normalBlend() + blendBaseAlpha() + multiplayBlend() +
                "void main(){\n" +
                "  vec4 uCb = texture2D(inputImageTexture0, " +
                VARYING_TEXCOORD + "0);\n" +
                "  vec4 uCf = texture2D(inputImageTexture1, " +
                VARYING_TEXCOORD + "1);\n" +
                "  vec4 blendedColor = multiplyBlend(uCb, uCf);\n" +
                "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" + "}"
    }

    protected val overlayFragmentShader: String by lazy {
        "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 $VARYING_TEXCOORD" +
                "0;\nvarying vec2 $VARYING_TEXCOORD" +
                "1;\nuniform float intensity;\n\n" + premultiply() + unpremultiply() + normalBlend() + blendBaseAlpha() + overlayBlendSingleChannel() +
                "" + "" + "" + overlayBlend() +
                "" + "void main(){\n" +
                "  vec4 uCb = texture2D(inputImageTexture0, " +
                VARYING_TEXCOORD + "0);\n" +
                "  vec4 uCf = texture2D(inputImageTexture1, " +
                VARYING_TEXCOORD + "1);\n" +
                "  vec4 blendedColor = overlayBlend(uCb, uCf);\n" +
                "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" + "}"
    }

    /**
     * Reading the lazy shader properties here builds all four strings when the object is
     * constructed.
     */
    init {
        blendFragmentShaderMap[BLEND_KEY_MULTIPLY] =
            multiplyFragmentShader
        blendFragmentShaderMap[BLEND_KEY_NORMAL] =
            normalFragmentShader
        blendFragmentShaderMap[BLEND_KEY_OVERLAY] =
            overlayFragmentShader
        blendFragmentShaderMap[BLEND_KEY_SOFT_LIGHT] =
            softLightFragmentShader
        mType = type
    }

    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }

    /**
     * 设置蒙版素材的url
     */
    fun setMaskUrl(path: String) {
        maskPath = path
        bitmapChange = true
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mHandleIntensity = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    /**
     * 设置人脸参数对象
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    /**
     * 着色器中定于了两张纹理，需要分别在此处单独绑定
     * inputImageTexture0 图层1，当前图层
     * inputImageTexture1 图层2，蒙版
     */
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // The first draw also loads the mask, because maskTexture starts at 0; the same happens
        // after destroy resets it.
        if (bitmapChange || maskTexture == 0) {
            if (!TextUtils.isEmpty(maskPath)) {
                val mmFrameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(mmFrameInfo, maskPath)
                if (mmFrameInfo.dataPtr != null && mmFrameInfo.width > 0 && mmFrameInfo.height > 0) {
                    // An existing texture id is refilled in place with the new pixels, and a new
                    // texture is created only when none exists.
                    maskTexture = if (maskTexture != 0) {
                        TextureHelper.loadDataToTexture(maskTexture, mmFrameInfo)
                    } else {
                        TextureHelper.bitmapToTexture(mmFrameInfo)
                    }
                    bitmapChange = false
                }
            }
        }

        // The !! operators throw if mFaceParameter or its point arrays are null, so the face
        // parameter has to be set first, as isDrawable also requires.
        if (mType == TYPE_104) {
            //脸
            clearTris()
            // Registration order is target vertex coordinates, then the face landmarks, then the
            // template landmarks; the base class receives them in that fixed sequence.
            registerTriLocation(
                mFaceParameter?.pointVertexCoord104!!
            )
            registerTriLocation(
                mFaceParameter?.pointLandMark104!!
            )
            var triangulation = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_104)
            registerTriLocation(triangulation?.landmarks!!)
        } else if (mType == TYPE_137) {
            //脸
            clearTris()
            registerTriLocation(
                mFaceParameter?.pointVertexCoord137!!
            )
            registerTriLocation(
                mFaceParameter?.pointLandMark137!!
            )
            val triangulation = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)
            registerTriLocation(triangulation?.landmarks!!)
        }

        // The frame is registered first and the mask second, matching inputImageTexture0 and
        // inputImageTexture1 in the shaders.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(maskTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Example: setIntensityValue(0.5f) sends 0.4, so the final color is 60% base and 40%
        // blended result.
        GLES20.glUniform1f(mHandleIntensity, mIntensity * BLEND_RATIO)
    }

    override fun destroy() {
        super.destroy()
        // Resetting the id to 0 makes a later passShaderDrawParams create and load a fresh mask
        // texture; maskPath is kept.
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
            maskTexture = 0
        }
        mFaceParameter = null
    }

    fun setLandMarkType(type: String) {
        landmarksType = type
    }

    fun setBlendType(type: String) {
        // Returning early when the type is unchanged avoids recompiling the shader for no reason.
        if (mBlendType == type) {
            return
        }
        mBlendType = type
        // 混合模式改变后需重新编译着色器
        initialized = false
    }

    override fun getSubFrameShader(): String {
        // An empty or unregistered key is written back as Normal, so later calls compare against
        // the mode that is actually in use.
        if (TextUtils.isEmpty(mBlendType) || !blendFragmentShaderMap.containsKey(
                mBlendType
            )
        ) {
            mBlendType =
                BLEND_KEY_NORMAL
        }
        return blendFragmentShaderMap[mBlendType]!!
    }

    /**
     * Source-over in premultiplied space. Example: half-transparent red (1,0,0,0.5) over opaque
     * blue gives (0.5,0,0,0.5) + (0,0,1,1)·0.5 = (0.5,0,0.5,1).
     */
    private fun normalBlend(): String =
        "vec4 normalBlend(vec4 cb, vec4 cs){\n  vec4 dst = premultiply(cb);\n  vec4 src = premultiply(cs);\n  return unpremultiply(src + dst * (1.0 - src.a));\n}\n"

    /**
     * Multiplies the colour channels, clamps them to 0..1 and takes alpha from the mask, then lets
     * blendBaseAlpha composite the result.
     */
    private fun multiplayBlend(): String =
        "vec4 multiplyBlend(vec4 cb, vec4 cs){\n  vec4 B = clamp(vec4(cb.rgb * cs.rgb, cs.a), vec4(0), vec4(1));\n  return blendBaseAlpha(cb, cs, B);\n}\n"

    /**
     * Darkens where the base is below 0.5 and lightens above it. Example with s=0.5: b=0.25 gives
     * 0.25, and b=0.75 gives 1-2·0.25·0.5=0.75, so a mid-grey mask leaves the base unchanged.
     */
    private fun overlayBlendSingleChannel(): String =
        "float overlayBlendSingleChannel(float b, float s){\n  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n}\n"

    private fun overlayBlend(): String =
        "\nvec4 overlayBlend(vec4 cb, vec4 cs){\n  vec4 b = vec4(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b), cs.a);\n  return blendBaseAlpha(cb, cs, b);\n}\n"

    private fun softLightBlend(): String =
        "vec4 softLightBlend(vec4 Cb, vec4 Cs) {\n        vec4 B = vec4(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), softLightBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n        return blendBaseAlpha(Cb, Cs, B);\n" +
                "}"

    /**
     * A mask value below 0.5 darkens the base. Example: b=0.5 and s=0 give 0.5-1·0.5·0.5=0.25;
     * s=0.5 returns b unchanged.
     */
    private fun softLightBlendSingleChannel(): String =
        "float softLightBlendSingleChannel(float b, float s) {\n" +
                "        return s < 0.5? (b - (1.0 - 2.0 * s) * b * (1.0 - b)) : (b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b));\n" +
                "    }"

    /**
     * Uses the cubic up to 0.25 and the square root above it; at b=0.25 both give 0.5, since
     * ((4-12)·0.25+4)·0.25 equals sqrt(0.25).
     */
    private fun softLightBlendSingleChannelD(): String =
        "float softLightBlendSingleChannelD(float b) {\n" +
                "        return b <= 0.25? (((16.0 * b - 12.0) * b + 4.0) * b): sqrt(b);\n" +
                "}"

    private fun premultiply(): String =
        "vec4 premultiply(vec4 s){\n  return vec4(s.rgb * s.a, s.a);\n}\n"

    /**
     * The 0.00001 floor stops a division by zero on fully transparent pixels, whose colour then
     * stays at 0.
     */
    private fun unpremultiply(): String =
        "vec4 unpremultiply(vec4 s){\n  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n}\n"

    /**
     * Where the base alpha is 0 the mask colour is used as is; where the base is opaque the
     * clamped blend result is used. The result carries the mask's alpha and is composited over the
     * base with normalBlend.
     */
    private fun blendBaseAlpha(): String =
        "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n  vec4 cr = vec4((1.0 - cb.a) * cs.rgb + cb.a * clamp(b.rgb, vec3(0.0), vec3(1.0)), cs.a);\n  return normalBlend(cb, cr);\n}\n"
}
