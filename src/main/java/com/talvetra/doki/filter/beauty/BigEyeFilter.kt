/*
 * Enlarges eyes once per detected face by feeding eye centres, radii and warp strengths into one
 * shared EyesProgram. Face data arrives through setFaceParameters or setFaceParameter and is kept
 * until replaced. isDrawProgram gates drawing and adjustDrawProgram queues the program once per
 * face. programPassShaderValues then fills the uniforms for the face at the given index. Per-face
 * results are written to this filter's fields and then copied into eyesProgram, so the program
 * holds the values of the last face processed.
 */
package com.talvetra.doki.filter.beauty

import android.graphics.PointF
import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.filter.beauty.program.EyesProgram
import com.talvetra.doki.media.entity.FaceParameter

class BigEyeFilter : BasicProgramFilter(), FaceDetectInterface, MultipleFaceParameterInterface, SingleFaceParameterInterface {
    private var faceParameters: Collection<FaceParameter>? = null

    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        this.faceParameters = faceParameter
    }

    /**
     * Appends one face, creating an ArrayList on the first call when nothing is stored yet.
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        faceParameters =
                if (faceParameters == null) {
                    ArrayList()
                } else faceParameters
        (faceParameters!! as MutableCollection<FaceParameter>).add(faceParameter)
    }

    var isCapturing = false

    val eyesProgram: EyesProgram by lazy {
        EyesProgram()
    }

    /**
     * Reading eyesProgram here forces the lazy instance to be created at construction, so it is
     * registered before any draw.
     */
    init {
        eyesProgram.setDrawType(GLES20.GL_TRIANGLES)
        addProgram(eyesProgram)
    }

    var mmcvInfo: MMCVInfo? = null
        set(mmcvInfo) {
            field = mmcvInfo
        }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    /**
     * Drawing is skipped while capturing is flagged or when no face is stored.
     */
    override fun isDrawProgram(): Boolean {
        return !isCapturing && faceParameters != null && !faceParameters!!.isEmpty()
    }

    /**
     * The list is rebuilt to hold the same eyesProgram once per face, and programPassShaderValues
     * looks up the face at its index with elementAt.
     */
    override fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
        super.adjustDrawProgram(drawlist)
        drawlist.clear()
        val size = faceParameters!!.size
        for (i in 0 until size) {
            drawlist.add(eyesProgram)
        }
    }

    // landmark x values are at index i, the matching y values at i + 104
    val leftLandmarkA = PointF(0f, 0f)
    /**
     * These fields are scratch values overwritten on every pass and shared across faces.
     */
    val rightLandmarkA = PointF(0f, 0f)
    val leftLandmarkB = PointF(0f, 0f)
    val rightLandmarkB = PointF(0f, 0f)
    /**
     * This array object is handed to eyesProgram by reference, so the next pass rewrites what the
     * program already holds.
     */
    var centerLeft = floatArrayOf(0f, 0f)
    var centerRight = floatArrayOf(0f, 0f)
    var scale: Float = 0f
    var radiusLeft: Float = 0f
    var radiusRight: Float = 0f
    var roll: Float = 0f
    var eyeHeightScale: Float = 0f
    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        val faceParameter = faceParameters!!.elementAt(index)
        val faceVetexArray = faceParameter.faceArray
        val landMark = faceParameter.landMark104
        if (faceVetexArray == null || faceVetexArray.isEmpty() ||
            landMark == null || landMark.isEmpty()
        ) {
            // Returning early leaves eyesProgram with the values from the previous pass.
            return
        }

        // mmcvInfo is only checked for null here, and destroy clears it so later passes stop at
        // this point.
        if (mmcvInfo == null) {
            return
        }

        leftLandmarkA.x = landMark[39]
        leftLandmarkA.y = landMark[39 + 104]

        rightLandmarkA.x = landMark[45]
        rightLandmarkA.y = landMark[45 + 104]

        centerLeft[0] = (leftLandmarkA.x + rightLandmarkA.x) / 2
        // The vertical axis is flipped against the filter height, e.g. height 1280 with an average
        // y of 500 gives 780.
        centerLeft[1] = height - (leftLandmarkA.y + rightLandmarkA.y) / 2

        leftLandmarkB.x = landMark[51]
        leftLandmarkB.y = landMark[51 + 104]

        rightLandmarkB.x = landMark[57]
        rightLandmarkB.y = landMark[57 + 104]

        centerRight[0] = (leftLandmarkB.x + rightLandmarkB.x) / 2
        centerRight[1] = height - (leftLandmarkB.y + rightLandmarkB.y) / 2

        val distanceA = Math.hypot(
            (leftLandmarkA.x - rightLandmarkA.x).toDouble(),
            (leftLandmarkA.y - rightLandmarkA.y).toDouble()
        )
        val distanceB = Math.hypot(
            (leftLandmarkB.x - rightLandmarkB.x).toDouble(),
            (leftLandmarkB.y - rightLandmarkB.y).toDouble()
        )
        var distance: Double = (distanceA + distanceB) / 2

        // Yaw weakens the effect: 30 gives 0.5, so exp(-0.5) ≈ 0.607 and eye_size_ 1 yields scale
        // ≈ 0.121, while 60 or more caps the factor at exp(-1) ≈ 0.368.
        val abs = Math.abs(faceParameter.eulerAngles!![1]).toDouble() / 60.0
        scale = (1.0f / 5.0f * faceParameter.xCameraWarpLevelParams.eye_size_ * Math.exp(-Math.min(abs, 1.0))).toFloat()
        eyeHeightScale = (1.0f / 5.0f * faceParameter.xCameraWarpLevelParams.eyeHeight * Math.exp(-Math.min(abs, 1.0))).toFloat()
        // Scales the third Euler angle by 2π/360.
        roll = (faceParameter.eulerAngles!![2] / 360 * Math.PI * 2).toFloat()

        // The radius is 0.8 of the mean span, e.g. spans 40 and 50 give 45 and a radius of 36,
        // used for both eyes.
        radiusLeft = ((distance) * 0.8).toFloat()
        radiusRight = radiusLeft
        with(eyesProgram) {
            this.centerLeft = this@BigEyeFilter.centerLeft
            this.centerRight = this@BigEyeFilter.centerRight
            this.radiusLeft = this@BigEyeFilter.radiusLeft
            this.radiusRight = this@BigEyeFilter.radiusRight
            this.scale = this@BigEyeFilter.scale
            this.roll = this@BigEyeFilter.roll
            this.eyeHeightScale = this@BigEyeFilter.eyeHeightScale

            // The geometry and texture lists are cleared and refilled on every pass, so entries
            // never pile up across faces.
            clearTris()
            registerTriLocation(faceVetexArray[0])
            registerTriLocation(faceVetexArray[1])
            clearTextures()
            registerTextureLocation(texture_in)
        }

    }

    override fun destroy() {
        super.destroy()
        mmcvInfo = null
    }
}
