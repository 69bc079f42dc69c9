/*
 * Overlays a pupil image on one eye per draw, with the eye chosen by setLeft. setTexturePath flags
 * the image for reload, and passShaderDrawParams then loads it through initTexture. It builds a
 * square around the chosen eye from the 137-point landmarks and registers its clip-space corners,
 * matching input-texture coordinates and fixed pupil-texture coordinates. The shader fades the
 * pupil out on bright pixels, scales it by the intensity uniform and blends it over the input.
 * Drawing is skipped when no MMCVInfo is set or it reports zero faces.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import kotlin.math.hypot

class PupilBlendProgram: BasicProgram(2, 2), FaceDetectInterface, IntensityInterface, SingleFaceParameterInterface {

    private var mPupilTexture = 0
    private val KEY_INTENSITY = "intensity"
    private var mIntensity = 1.0f
    private var mIntensityHandle = 0
    private var mMMCVInfo: MMCVInfo? = null
    private var isLeft = true
    private var mPupilPath: String = ""
    /**
     * Set by setTexturePath and by destroy; initTexture clears it after loading, so the image is
     * decoded once per change.
     */
    private var isTextureChanged = false

    /**
     * Both stay 0 until setMMCVInfo receives non-null info, which sets them to 1; while they are
     * 0, every corner of the square collapses to pixel (0, 0).
     */
    private var ratioWidth = 0f

    private var ratioHeight = 0f

    private var mFaceParameter: FaceParameter? = null

    /**
     * Pupil-image coordinates for the four corners in the order they are registered, so the corner
     * at center minus r on both axes gets (0,0) and the one at center plus r gets (1,1).
     */
    var textureCoordinateLeft = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f
    )
    var textureCoordinateRight = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f)

    init {
        setDrawType(GLES20.GL_TRIANGLE_STRIP)
    }

    fun setLeft(left: Boolean) {
        this.isLeft = left
    }

    fun setTexturePath(path: String) {
        this.mPupilPath = path
        this.isTextureChanged = true
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        initTexture()

        if(isLeft)
           drawLeftPupil()
        else
           drawRightPupil()

    }

    private fun drawLeftPupil() {

        // landMark137 is read with x at index i and y at index i + 137 (87/224, 88/225, 96/233).
        // When it is null, nothing is cleared or registered for this draw.
        mFaceParameter!!.landMark137.let {
            if (it != null) {

                /* 左眼 */
                // calculate the centre point of left ellipse
                val leftEllipseCenterPoint = PointF(
                    it[87] * ratioWidth, it[224] * ratioHeight
                )

                // calculate the radius of left ellipse circle
                val leftEllipseRadius = hypot(
                    ((it[96] - it[88]) * ratioWidth).toDouble(),
                    ((it[233] - it[225]) * ratioHeight).toDouble()
                ).toFloat() / 3.5f

                // The radius is the distance between points 88 and 96 divided by 3.5. Points 70 px
                // apart give 20 px, so the corners sit at center plus or minus 20 px on both axes
                // and the square is 40 px wide.
                val leftLeftPoint =
                    PointF(leftEllipseCenterPoint.x + leftEllipseRadius, leftEllipseCenterPoint.y + leftEllipseRadius)
                val leftBottomPoint =
                    PointF(leftEllipseCenterPoint.x - leftEllipseRadius, leftEllipseCenterPoint.y + leftEllipseRadius)
                val leftRightPoint =
                    PointF(leftEllipseCenterPoint.x - leftEllipseRadius, leftEllipseCenterPoint.y - leftEllipseRadius)
                val leftTopPoint =
                    PointF(leftEllipseCenterPoint.x + leftEllipseRadius, leftEllipseCenterPoint.y - leftEllipseRadius)

                // Converts pixels to clip space with y flipped: with width 720 and height 1280, x
                // 360 becomes 0 and y 0 becomes 1. Corners go in triangle-strip order (-r,-r),
                // (-r,+r), (+r,-r), (+r,+r).
                val vectorCoordLeft = floatArrayOf(
                    (leftRightPoint.x / width) * 2 - 1,
                    1.0f - (leftRightPoint.y / height) * 2,
                    (leftBottomPoint.x / width) * 2 - 1,
                    1.0f - (leftBottomPoint.y / height) * 2,
                    (leftTopPoint.x / width) * 2 - 1,
                    1.0f - (leftTopPoint.y / height) * 2,
                    (leftLeftPoint.x / width) * 2 - 1,
                    1.0f - (leftLeftPoint.y / height) * 2
                )

                // The same corners as 0-1 input-texture coordinates, equal to (clip + 1) / 2 of
                // the positions above, so each corner samples the input at its own screen
                // position.
                val textCoordLeft = floatArrayOf(
                    leftRightPoint.x / width,
                    1.0f - leftRightPoint.y / height,
                    leftBottomPoint.x / width,
                    1.0f - leftBottomPoint.y / height,
                    leftTopPoint.x / width,
                    1.0f - leftTopPoint.y / height,
                    leftLeftPoint.x / width,
                    1.0f - leftLeftPoint.y / height
                )

                // Positions, input-texture coordinates and pupil-texture coordinates are
                // registered in that order, then the textures as input and pupil, matching
                // samplers 0 and 1 in the shader.
                clearTris()
                registerTriLocation(vectorCoordLeft)
                registerTriLocation(textCoordLeft)
                registerTriLocation(textureCoordinateLeft)
                clearTextures()
                registerTextureLocation(texture_in)
                registerTextureLocation(mPupilTexture)
            }
        }
    }

    private fun drawRightPupil() {
        // Same construction as drawLeftPupil, centered on point 104, with the radius taken from
        // points 105 and 113.
        mFaceParameter!!.landMark137.let {
            if(it != null) {

                /* 右眼 */
                val rightEllipseCenterPoint = PointF(it[104] * ratioWidth, it[241] * ratioHeight)
                val rightEllipseRadius = hypot(
                        ((it[105] - it[113]) * ratioWidth).toDouble(),
                        ((it[242] - it[250]) * ratioHeight).toDouble()
                    ).toFloat() / 3.5f
                val rightLeftPoint =
                    PointF(rightEllipseCenterPoint.x + rightEllipseRadius, rightEllipseCenterPoint.y + rightEllipseRadius)
                val rightBottomPoint =
                    PointF(rightEllipseCenterPoint.x - rightEllipseRadius, rightEllipseCenterPoint.y + rightEllipseRadius)
                val rightRightPoint =
                    PointF(rightEllipseCenterPoint.x - rightEllipseRadius, rightEllipseCenterPoint.y - rightEllipseRadius)
                val rightTopPoint =
                    PointF(rightEllipseCenterPoint.x + rightEllipseRadius, rightEllipseCenterPoint.y - rightEllipseRadius)

                val vectorCoordRight = floatArrayOf(
                    (rightRightPoint.x / width) * 2 - 1,
                    1.0f - (rightRightPoint.y / height) * 2,
                    (rightBottomPoint.x / width) * 2 - 1,
                    1.0f - (rightBottomPoint.y / height) * 2,
                    (rightTopPoint.x / width) * 2 - 1,
                    1.0f - (rightTopPoint.y / height) * 2,
                    (rightLeftPoint.x / width) * 2 - 1,
                    1.0f - (rightLeftPoint.y / height) * 2
                )

                val textCoordRight = floatArrayOf(
                    rightRightPoint.x / width,
                    1.0f - rightRightPoint.y / height,
                    rightBottomPoint.x / width,
                    1.0f - rightBottomPoint.y / height,
                    rightTopPoint.x / width,
                    1.0f - rightTopPoint.y / height,
                    rightLeftPoint.x / width,
                    1.0f - rightLeftPoint.y / height
                )

                clearTris()
                registerTriLocation(vectorCoordRight)
                registerTriLocation(textCoordRight)
                registerTriLocation(textureCoordinateRight)

                clearTextures()
                registerTextureLocation(texture_in)
                registerTextureLocation(mPupilTexture)
            }
        }
    }

    private fun initTexture()
    {
        // A missing file leaves isTextureChanged set, so loading is retried on every draw until
        // the file exists. An existing texture id is refilled instead of a new one being created.
        if(FileUtil.exist(mPupilPath) && isTextureChanged) {

            val cvFrame = MMFrameInfo()

            ImageUtils.decodeMMCVImage(cvFrame, mPupilPath)

            if(mPupilTexture != 0)
                TextureHelper.loadDataToTexture(mPupilTexture, cvFrame)

            else
                mPupilTexture = TextureHelper.bitmapToTexture(cvFrame)

           isTextureChanged = false
        }
    }

    /**
     * Checks only that a face parameter is set and the file exists; it does not check whether
     * mPupilTexture is non-zero.
     */
    override fun isDrawable(): Boolean {
       return mFaceParameter != null && FileUtil.exist(mPupilPath)
    }

    /**
     * Looks up the intensity uniform after the base handles; passShaderValues uploads mIntensity
     * (default 1.0) to it on each draw.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, KEY_INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    override fun drawSub() {
        // Skips drawing entirely when no MMCVInfo is set or it reports zero faces.
        mMMCVInfo.let { if(it == null || it!!.maxFaceCnt == 0) return else super.drawSub() }
    }

    /**
     * Pupil alpha is multiplied by 1 minus clamp((lightness + 0.6)^20). Lightness 0.3 gives
     * 0.9^20, about 0.12, so 88% of the alpha is kept, while lightness 0.4 or more removes it. The
     * result is then scaled by intensity and the input alpha.
     */
    override fun getSubFrameShader(): String {
        return """precision highp float;
uniform sampler2D $UNIFORM_TEXTUREBASE${0};
uniform sampler2D $UNIFORM_TEXTUREBASE${1};
varying vec2 $VARYING_TEXCOORD${0};
varying vec2 $VARYING_TEXCOORD${1};
uniform float intensity;

${FilterMethodHelper.normalBlendGroup()}
void main() {
    vec4 color = texture2D($UNIFORM_TEXTUREBASE${0}, $VARYING_TEXCOORD${0});
    vec4 pupilColor = texture2D($UNIFORM_TEXTUREBASE${1}, $VARYING_TEXCOORD${1});
    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);
    float lightness = dot(color.rgb, lumCoeff);
    pupilColor.a = pupilColor.a * (1.0 - clamp(pow(lightness + 0.6, 20.0), 0.0, 1.0)) * intensity * color.a;
    gl_FragColor = normalBlend(vec4(color.rgb, 1.0), pupilColor);
}
"""
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        // Null info leaves the ratios at their previous values.
        if (mmcvInfo == null) return
        ratioWidth = 1f
        ratioHeight = 1f
    }

    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
       mFaceParameter = faceParameter
    }

    override fun destroy() {
        super.destroy()
        // Marks the texture for reload, so the next draw decodes mPupilPath again. Clearing the
        // face parameter below makes isDrawable false until setFaceParameter runs.
        if(mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
            isTextureChanged = true
        }
        mFaceParameter = null
    }
}
