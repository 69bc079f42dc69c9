/*
 * Draws a pupil recolouring effect over one eye per pass. It cuts a square around a landmark
 * point, turns it into clip-space and texture coordinates, and registers four textures for the
 * fragment shader: the input frame, a lookup image, a pupil-value texture and a pupil mask. The
 * shader recolours only pixels darker than the sampled pupil value, weighted by the mask. Per
 * pass, callers set the face parameter, a non-null MMCVInfo, the lookup and pupil paths, the
 * pupil-value texture and the eye side; passShaderDrawParams then loads textures and builds the
 * geometry for that side.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import kotlin.math.hypot

class PupilProgram : BasicProgram(4, 2), SingleFaceParameterInterface,
    FaceDetectInterface, IntensityInterface {
    private val INTENSITY = "intensity"
    private val EYECLOSED = "eyeClosed"
    private val LEFTEYE = "leftEye"
    private val WIDTH = "width"
    private val HEIGHT = "height"
    /**
     * GL uniform locations, filled in initShaderHandles and read in passShaderValues.
     */
    private var mIntensityHandle = 0
    private var mLookupTexture = 0
    private var mPupilValueTexture = 0
    private var mPupilTexture = 0
    private var mEyeClosedHandle = 0
    private var mLeftEyeHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    /**
     * Scales applied to landmark coordinates. They stay 0 until setMMCVInfo gets non-null info,
     * and with 0 every corner collapses to image point (0,0).
     */
    private var ratioWidth = 0f
    private var ratioHeight = 0f
    private var mFaceParameter: FaceParameter? = null
    private var mIntensity = 0f
    private var mEyeClosed = false
    private var mLeftEye = false
    /**
     * Size of the decoded lookup image, sent to the shader as width and height for
     * colorLookup2DSquareLUT.
     */
    private var mDrawableWidth = 0f
    private var mDrawableHeight = 0f
    private var mLookupPath = ""
    private var changeLookup = false
    private var mPupilPath = ""
    private var mPaths: List<String>? = null

    /**
     * Fixed mask coordinates, one pair per corner in the order the eye quads emit them. Moving
     * along image y steps the mask's first axis and moving along image x steps its second, so the
     * mask is swapped across its diagonal compared with the right eye.
     */
    var textureCoordinateLeft = floatArrayOf(
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 1.0f, 1.0f, 1.0f
    )
    /**
     * Same corners with the two middle pairs exchanged, so image x maps to the mask's first axis
     * and image y to its second.
     */
    var textureCoordinateRight = floatArrayOf(
        0.0f, 0.0f, 0.0f, 1.0f,
        1.0f, 0.0f, 1.0f, 1.0f
    )

    /**
     * When no pupil path is set and a path list exists, its first entry is taken as the pupil
     * path. Drawing then needs a face parameter, a lookup path and a pupil path.
     */
    override fun isDrawable(): Boolean {
        if (mPupilPath.isNullOrEmpty()){
            if (mPaths!= null)
                mPupilPath = mPaths!![0]
        }
        return mFaceParameter != null && !mLookupPath.isNullOrEmpty() && !mPupilPath.isNullOrEmpty()
    }

    /**
     * Samplers 0 to 3 match the registration order in the draw methods: frame, lookup, pupil
     * value, mask. Texcoord 0 samples the frame and texcoord 1 the mask.
     */
    override fun getSubFrameShader(): String =
        "precision highp float;\n" +
        "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
        "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
        "uniform sampler2D ${UNIFORM_TEXTUREBASE}2;\n" +
        "uniform sampler2D ${UNIFORM_TEXTUREBASE}3;\n" +
        "varying vec2 ${VARYING_TEXCOORD}0;\n" +
        "varying vec2 ${VARYING_TEXCOORD}1;\n" +

        "uniform float intensity;\n" +
        "uniform int eyeClosed;\n" +
        "uniform int leftEye;\n" +
        "uniform float width;\n" +
        "uniform float height;\n" +
        "\n" +

        "${FilterMethodHelper.colorLookup2DSquareLUT()}\n" +

        "void main() {\n" +
        "    bool isLeftEye = leftEye == 1 ? true : false;\n" +
        "    vec4 color = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
        "    vec4 mask = texture2D(${UNIFORM_TEXTUREBASE}3, ${VARYING_TEXCOORD}1);\n" +
        "    vec2 pupilValueCoordinate = isLeftEye ? vec2(0.5, 0.5) : vec2(0.5, 1.5);\n" +
        "    float pupilValue = texture2D(${UNIFORM_TEXTUREBASE}2, pupilValueCoordinate).r;\n" +
        "    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n" +
        "    float pupilMask = dot(color.rgb, lumCoeff) - pupilValue;\n" +
        "    float maskS = (pupilMask < 0.01 ? 1.0 : 0.0);\n" +
        "    vec4 origin = all(bvec3(color.r < 0.1, color.g < 0.1, color.b < 0.1)) ? vec4(vec3(0.1), 1.0) : color;\n" +
        "    vec4 inputColor = colorLookup2DSquareLUT(origin, 64, intensity, ${UNIFORM_TEXTUREBASE}1, width, height);\n" +
        "    vec4 r = mix(color, inputColor, (1.0 - mask.r) * maskS);\n" +
        "    if (eyeClosed == 1) {\n" +
        "        gl_FragColor = color;\n" +
        "    } else {\n" +
        "        gl_FragColor = r;\n" +
        "    }\n" +
        "}\n"


    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(getProgramHandle(), INTENSITY)
        mEyeClosedHandle = GLES20.glGetUniformLocation(getProgramHandle(), EYECLOSED)
        mLeftEyeHandle = GLES20.glGetUniformLocation(getProgramHandle(), LEFTEYE)
        mWidthHandle = GLES20.glGetUniformLocation(getProgramHandle(), WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(getProgramHandle(), HEIGHT)
    }

    /**
     * eyeClosed and leftEye are sent as ints 1 or 0, because the shader declares them as int
     * uniforms.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        GLES20.glUniform1i(mEyeClosedHandle, if (mEyeClosed) 1 else 0)
        GLES20.glUniform1i(mLeftEyeHandle, if (mLeftEye) 1 else 0)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        if (null == mmcvInfo)
            return
        ratioWidth = 1f
        ratioHeight = 1f
    }

    /**
     * Stored at 70% of the request, so an input of 1.0 reaches the shader as 0.7.
     */
    override fun setIntensityValue(intensity: Float) {
        this.mIntensity = intensity * 0.7f
    }

    /**
     * Textures are loaded before the geometry so the quad registers live texture ids. Only one eye
     * is prepared per call, chosen by mLeftEye.
     */
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        initTexture()
        if(mLeftEye) drawLeftEye()
        else drawRightEye()
    }

    /**
     * Flags the lookup texture for decoding again on the next initTexture.
     */
    fun setLookupPath(path: String) {
        this.mLookupPath = path
        changeLookup = true
    }

    /**
     * Decodes the lookup image when no texture exists yet or changeLookup is set. If a texture
     * already exists, its data is replaced in place rather than a new id being made.
     */
    private fun initTexture() {
        if (!TextUtils.isEmpty(mLookupPath)) {
            if (mLookupTexture == 0 || changeLookup) {
                val imageInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(imageInfo, mLookupPath)
                if (mLookupTexture != 0)
                    TextureHelper.loadDataToTexture(mLookupTexture, imageInfo)
                else
                    mLookupTexture = TextureHelper.bitmapToTexture(imageInfo)
                // Records the lookup image size so passShaderValues can send it as width and
                // height.
                setDrawable(imageInfo.width.toFloat(), imageInfo.height.toFloat())
            }
        }

        // Created once: after mPupilTexture is non-zero, a new pupil path does not reload it.
        if (mPupilTexture == 0 && !TextUtils.isEmpty(mPupilPath)) {
            val imageInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(imageInfo, mPupilPath)
            if (mPupilTexture != 0)
                TextureHelper.loadDataToTexture(mPupilTexture, imageInfo)
            else
                mPupilTexture = TextureHelper.bitmapToTexture(imageInfo)
        }
    }

    fun setEyeClosed(isClosed: Boolean) {
        this.mEyeClosed = isClosed
    }

    fun setLeftEye(isLeft: Boolean) {
        this.mLeftEye = isLeft
    }

    fun setDrawable(width: Float, height: Float) {
        this.mDrawableWidth = width
        this.mDrawableHeight = height
    }

    /**
     * The quad is a square centred on the point from landmarks 87 and 224. Its half side is the
     * distance between landmarks 88/225 and 96/233 divided by 3.6. For example, a distance of 36
     * px gives a half side of 10, so a centre at (360,640) yields corners from (350,630) to
     * (370,650).
     */
    private fun drawLeftEye() {
        this.setEyeClosed(false)
        val landmarks = mFaceParameter!!.landMark137
        if (landmarks != null) {
            val leftEyeCenter = PointF(
                landmarks[87] * ratioWidth,
                landmarks[224] * ratioHeight
            )
            val eyeLength = hypot(
                ((landmarks[96] - landmarks[88]) * ratioWidth).toDouble(),
                ((landmarks[233] - landmarks[225]) * ratioHeight).toDouble()
            ).toFloat() / 3.6f

            val leftRow1 = PointF(leftEyeCenter.x + eyeLength, leftEyeCenter.y + eyeLength)
            val leftRow2 = PointF(leftEyeCenter.x - eyeLength, leftEyeCenter.y + eyeLength)
            val leftRow3 = PointF(leftEyeCenter.x - eyeLength, leftEyeCenter.y - eyeLength)
            val leftRow4 = PointF(leftEyeCenter.x + eyeLength, leftEyeCenter.y - eyeLength)

            // Pixel to clip space: x/width*2-1 and 1-y/height*2. With width 720 and height 1280, x
            // 350 gives about -0.028 and y 630 gives about 0.016. Corners run in strip order:
            // (-,-), (-,+), (+,-), (+,+).
            val fullVertex = floatArrayOf(
                ((leftRow3.x / width) * 2 - 1).toFloat(),
                (1 - (leftRow3.y / height) * 2).toFloat(),

                ((leftRow2.x / width) * 2 - 1).toFloat(),
                (1 - (leftRow2.y / height) * 2).toFloat(),

                ((leftRow4.x / width) * 2 - 1).toFloat(),
                (1 - (leftRow4.y / height) * 2).toFloat(),

                ((leftRow1.x / width) * 2 - 1).toFloat(),
                (1 - (leftRow1.y / height) * 2).toFloat()
            )

            // The same corners as frame texture coordinates: x/width and 1-y/height, flipping y
            // the same way as the vertices.
            val fullTextureCoordinate = floatArrayOf(
                (leftRow3.x / width).toFloat(),
                (1 - leftRow3.y / height).toFloat(),

                (leftRow2.x / width).toFloat(),
                (1 - leftRow2.y / height).toFloat(),

                (leftRow4.x / width).toFloat(),
                (1 - leftRow4.y / height).toFloat(),

                (leftRow1.x / width).toFloat(),
                (1 - leftRow1.y / height).toFloat()
            )

            // Registration order sets attribute slots: vertices, frame coordinates, then mask
            // coordinates.
            clearTris()
            registerTriLocation(fullVertex)
            registerTriLocation(fullTextureCoordinate)
            registerTriLocation(textureCoordinateLeft)

            // Texture order must match sampler indices 0 to 3 in the shader.
            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(mLookupTexture)
            registerTextureLocation(mPupilValueTexture)
            registerTextureLocation(mPupilTexture)
        }
    }

    /**
     * Mirrors drawLeftEye using landmarks 104/241 for the centre and 105/242 and 113/250 for the
     * length, with the same divisor and corner order but the right mask coordinates.
     */
    private fun drawRightEye() {
        setEyeClosed(false)
        val landmarks = mFaceParameter!!.landMark137
        if (landmarks != null) {
            val rightEye = PointF(
                landmarks[104] * ratioWidth,
                landmarks[241] * ratioHeight
            )
            val eyeLength2 = hypot(
                ((landmarks[105] - landmarks[113]) * ratioWidth).toDouble(),
                ((landmarks[242] - landmarks[250]) * ratioHeight).toDouble()
            ).toFloat() / 3.6f
            val rightRow1 = PointF(rightEye.x + eyeLength2, rightEye.y + eyeLength2)
            val rightRow2 = PointF(rightEye.x - eyeLength2, rightEye.y + eyeLength2)
            val rightRow3 = PointF(rightEye.x - eyeLength2, rightEye.y - eyeLength2)
            val rightRow4 = PointF(rightEye.x + eyeLength2, rightEye.y - eyeLength2)
            val fullVertex = floatArrayOf(
                ((rightRow3.x / width) * 2 - 1).toFloat(),
                (1 - (rightRow3.y / height) * 2).toFloat(),

                ((rightRow2.x / width) * 2 - 1).toFloat(),
                (1 - (rightRow2.y / height) * 2).toFloat(),

                ((rightRow4.x / width) * 2 - 1).toFloat(),
                (1 - (rightRow4.y / height) * 2).toFloat(),

                ((rightRow1.x / width) * 2 - 1).toFloat(),
                (1 - (rightRow1.y / height) * 2).toFloat()
            )
            val fullTextureCoordinate = floatArrayOf(
                (rightRow3.x / width).toFloat(),
                (1 - rightRow3.y / height).toFloat(),

                (rightRow2.x / width).toFloat(),
                (1 - rightRow2.y / height).toFloat(),

                (rightRow4.x / width).toFloat(),
                (1 - rightRow4.y / height).toFloat(),

                (rightRow1.x / width).toFloat(),
                (1 - rightRow1.y / height).toFloat()
            )
            clearTris()
            registerTriLocation(fullVertex)
            registerTriLocation(fullTextureCoordinate)
            registerTriLocation(textureCoordinateRight)

            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(mLookupTexture)
            registerTextureLocation(mPupilValueTexture)
            registerTextureLocation(mPupilTexture)
        }

    }

    /**
     * A null texture leaves the previous pupil-value texture in place.
     */
    fun setPupilTexture(texture: Int?) {
        if (texture == null)
            return
        mPupilValueTexture = texture
    }

    /**
     * Only the two textures decoded by this class are deleted and reset to 0. The pupil-value
     * texture comes from setPupilTexture and is left untouched.
     */
    override fun destroy() {
        super.destroy()
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
        if (mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }
    }
}
