/*
 * Runs per-frame face detection and face-warp key point computation through the video and beauty
 * processors, and returns the results in an MMCVInfo. Model and config paths arrive through
 * onModelsLoaded, which clears the loaded flag so that the next processFrame call loads them into
 * the VideoProcessor. Until a load succeeds, processFrame returns null. Each processFrame call
 * refills the reused frame and parameter objects and runs detection. If faces were found, it
 * builds warp parameters and asks BeautyProcessor for source and destination warp points, and it
 * can also add single-face rig data. The reused objects are handed out by the getters at the end,
 * so callers see the state left by the last frame.
 */
package com.mm.beauty.d

import android.graphics.ImageFormat
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.cv.MMParamsInfo
import com.core.glcore.util.FacerigHelper
import com.galravan.beauty.model.MMRenderFrameParams
import com.galravan.beauty.model.datamode.CommonDataMode
import com.talvetra.moment.util.ImageProcessUtil
import com.mm.beauty.callback.BeautyCallbackMarker
import com.mm.beauty.callback.ModelLoadCallback2
import com.mm.beauty.level.BeautyLevelDelegate
import com.mm.beauty.switches.LogSwitchHolder
import com.momocv.beauty.BeautyProcessor
import com.momocv.beauty.BeautyWarpInfo
import com.momocv.beauty.BeautyWarpParams
import com.momocv.beauty.XCameraWarpLevelParams
import com.momocv.videoprocessor.VideoProcessor
import java.io.File
import java.nio.ByteBuffer

class BeautyRenderer : BeautyCallbackMarker, ModelLoadCallback2 {

    /**
     * Each processor and parameter object is created on first access and then reused for every
     * frame; the getters below return these same instances.
     */
    private val videoProcessor by lazy { VideoProcessor() }
    private val beautyProcessor by lazy { BeautyProcessor() }
    private val mmParams by lazy { MMParamsInfo(1) }
    private val mmFrame by lazy { MMFrameInfo() }
    @get:JvmName("lazyFacerigParams")
    private val facerigParams by lazy { MMParamsInfo(1) }
    @get:JvmName("lazyFacerigFrame")
    private val facerigFrame by lazy { MMFrameInfo() }
    private val beautyWarpParams by lazy { BeautyWarpParams() }
    /**
     * onModelsLoaded sets this to false, and processFrame sets it from LoadModel's result, so a
     * failed load is retried on every later frame while both paths are set.
     */
    @Volatile
    private var modelLoaded = false
    @Volatile
    private var modelPath: String? = null
    @Volatile
    private var configPath: String? = null

    /**
     * Passed as warp level 1 to detection on each frame, and through the processed video params it
     * becomes each face's thin-face level.
     */
    var warpLevel = 0F

    fun processFrame(
        renderFrameParams: MMRenderFrameParams,
        degree: Int,
        expressionSwitch: Boolean
    ): MMCVInfo? {
        // Returns null unless a switch checker exists and its test passes for this key; a null
        // checker counts as failing.
        if (LogSwitchHolder.switchChecker?.test("mm_inner_beau") != true) return null
        // Loading happens lazily on the calling thread, and only when both paths are known and no
        // successful load is recorded.
        if (!modelLoaded && modelPath != null && configPath != null) {
            modelLoaded = videoProcessor.LoadModel(configPath, modelPath)
        }
        if (!modelLoaded) {
            return null
        }
        val mmcvInfo = MMCVInfo()
        var rotation = degree
        //CommonDataMode 关闭数据源自身的翻转
        val cameraDataModel = renderFrameParams.sourceDataMode
        // Example: a CommonDataMode source without flip and with degree 90 gives rotation 270,
        // while with flip it stays 90. For other sources, degree 0 takes the camera's rotation,
        // and degree 90 becomes 180.
        if (cameraDataModel is CommonDataMode) {
            val needFlip = cameraDataModel.isNeedFlip()
            cameraDataModel.setNeedFlip(false)
            if (!needFlip && rotation != 0) {
                rotation = 360 - rotation
            }
        } else {
            if (rotation == 0) {
                rotation = cameraDataModel.cameraRotationDegree
            } else {
                rotation = 270 - rotation
            }
        }
        // The restore degree is always the camera's own rotation, whatever the adjusted rotation
        // is.
        val restoreDegree: Int = cameraDataModel.cameraRotationDegree

        mmcvInfo.width = renderFrameParams.sourceDataWidth
        mmcvInfo.height = renderFrameParams.sourceDataHeight
        mmcvInfo.restoreDegree = restoreDegree
        mmcvInfo.setCameraDegree(rotation)
        mmcvInfo.frameData = renderFrameParams.frameData
        mmcvInfo.isFrontCamera = cameraDataModel.isNeedFlip()
        mmcvInfo.setDataFormatType(renderFrameParams.dataFormat)
        mmFrame.setFormat(renderFrameParams.dataFormat)
        mmFrame.width = renderFrameParams.sourceDataWidth
        mmFrame.height = renderFrameParams.sourceDataHeight
        // ByteBuffer.wrap(...).array() returns the same backing array, so the frame points at the
        // caller's data without copying it.
        mmFrame.dataPtr = ByteBuffer.wrap(renderFrameParams.frameData).array()
        mmFrame.setDataLen(renderFrameParams.frameData.size)
        // The step defaults to the width; formats 4 and 5 use four times the width and 24 and 25
        // three times. For example, width 720 in format 4 gives step 2880, and unlisted formats
        // keep the width.
        mmFrame.setStep_(renderFrameParams.sourceDataWidth)
        when (renderFrameParams.dataFormat) {
            17, 18 -> mmFrame.setStep_(renderFrameParams.sourceDataWidth)
            4, 5 -> mmFrame.setStep_(renderFrameParams.sourceDataWidth * 4)
            24, 25 -> mmFrame.setStep_(renderFrameParams.sourceDataWidth * 3)
        }
        mmParams.rotateDegree = rotation
        mmParams.setPoseEstimationType(1)
        mmParams.restoreDegree = restoreDegree
        mmParams.setFlipedShow(cameraDataModel.isNeedFlip())
        mmParams.setAsynchronousFaceDetect(true)
        mmParams.setBeautySwitch(false)
        mmParams.setSkinSwitch(true)
        mmParams.setWarpType(9)
        mmParams.setWarpLevel1(warpLevel)
        mmParams.setWarpLevel2(0f)
        mmParams.setFaceAlignmentVersion(2)
        mmParams.setExpressionSwitch(expressionSwitch)
        mmParams.setEyeClassifySwitch(false)
        mmParams.setFov(45.0)
        mmParams.setzFar(2000.0)
        mmParams.setzNear(0.01)
        mmParams.setFaceWarpGradualSwitch(false)
        // Detection writes its results into mmcvInfo.videoInfo, and adjustMMCVInfo runs only after
        // ProcessFrame has filled it.
        videoProcessor.ProcessFrame(mmFrame.frame, mmParams.videoParams, mmcvInfo.videoInfo)
        mmcvInfo.adjustMMCVInfo(9)

        // Warp points are computed only when detection produced a face array.
        if (mmcvInfo.videoInfo.facesinfo_ != null) {
            val cWarpInfo = BeautyWarpInfo()
            beautyWarpParams.image_width_ = mmcvInfo.width
            beautyWarpParams.image_height_ = mmcvInfo.height
            beautyWarpParams.is_stable_ = false
            beautyWarpParams.multifaces_switch_ = true
            beautyWarpParams.warp_type_ = 10
            beautyWarpParams.restore_degree_ = mmcvInfo.restoreDegree
            beautyWarpParams.rotate_degree_ = mmcvInfo.cameraDegree
            beautyWarpParams.warp_level_group_ =
                arrayOfNulls<XCameraWarpLevelParams>(mmcvInfo.videoInfo.facesinfo_.size)
            // The per-face landmark and angle arrays are kept across frames and reallocated only
            // when the face count changes, whereas warp_level_group_ is rebuilt with nulls on
            // every frame.
            if (beautyWarpParams.landmarks104_ == null
                || beautyWarpParams.landmarks104_.size != mmcvInfo.videoInfo.facesinfo_.size
            ) {
                beautyWarpParams.landmarks104_ =
                    Array(mmcvInfo.videoInfo.facesinfo_.size) { FloatArray(104) }
            }
            if (beautyWarpParams.euler_angle_ == null
                || beautyWarpParams.euler_angle_.size != mmcvInfo.videoInfo.facesinfo_.size
            ) {
                beautyWarpParams.euler_angle_ =
                    Array(mmcvInfo.videoInfo.facesinfo_.size) { FloatArray(3) }
            }
            // The levels are read back from videoParams, so they carry whatever the setters above
            // stored there.
            val warp_level1_ = floatArrayOf(mmParams.videoParams.warp_level1_)
            val warp_level2_ = floatArrayOf(mmParams.videoParams.warp_level2_)
            beautyWarpParams.warp_level1_ = warp_level1_
            beautyWarpParams.warp_level2_ = warp_level2_
            // A face without attribute info or original landmarks keeps the previous frame's
            // landmarks and angles (or zeros in a new array) and leaves a null entry in
            // warp_level_group_.
            if (mmcvInfo.maxFaceCnt > 0) {
                for (i in 0 until mmcvInfo.maxFaceCnt) {
                    if (mmcvInfo.getFaceAttributeInfo(i) != null) {
                        if (mmcvInfo.getFaceAttributeInfo(i).origlandmarks_104 != null) {
                            beautyWarpParams.landmarks104_[i] =
                                ImageProcessUtil.transformLandMark104Points(
                                    mmcvInfo.getFaceAttributeInfo(
                                        i
                                    ).landmarks104
                                )
                            beautyWarpParams.euler_angle_[i] =
                                mmcvInfo.getFaceAttributeInfo(i).eulerAngles
                            // The face's entry is the level object read from videoParams; its
                            // thin-face level is set to warp level 1 and its eye size to 0.
                            beautyWarpParams.warp_level_group_[i] =
                                mmParams.getVideoParams().warp_level_group_
                            beautyWarpParams.warp_level_group_[i].mm_thin_face_ =
                                mmParams.videoParams.warp_level1_
                            beautyWarpParams.warp_level_group_[i].eye_size_ = 0f
                        }
                    }
                }
            }
            // Fills cWarpInfo from the assembled parameters; the warped landmarks are copied back
            // to faces by index, and indices without attribute info are skipped.
            beautyProcessor?.GetWarpKeyPoints(beautyWarpParams, cWarpInfo)
            mmcvInfo.srcWarpPoints = cWarpInfo.src_warp_points_
            mmcvInfo.dstWarpPoints = cWarpInfo.dst_warp_points_
            if (cWarpInfo.warped_landmarks104_ != null) {
                for (i in cWarpInfo.warped_landmarks104_.indices) {
                    mmcvInfo.getFaceAttributeInfo(i)?.warpedLandmark104 =
                        cWarpInfo.warped_landmarks104_[i]
                }
            }
        }
        // Rig data is computed only when both the dynamic beauty level and rig use are enabled;
        // otherwise singleFaceRigInfo stays unset.
        if (BeautyLevelDelegate.isDynamic() && FacerigHelper.isUseFacerig()) {
            facerigParams.rotateDegree = rotation
            facerigParams.restoreDegree = restoreDegree
            facerigParams.setFlipedShow(cameraDataModel.isNeedFlip())

            // Unlike mmFrame, the format is always NV21 (17) and the step always the width,
            // whatever dataFormat says.
            facerigFrame.setFormat(ImageFormat.NV21)
            facerigFrame.width = renderFrameParams.sourceDataWidth
            facerigFrame.height = renderFrameParams.sourceDataHeight
            facerigFrame.dataPtr = renderFrameParams.frameData
            facerigFrame.setDataLen(renderFrameParams.frameData.size)
            facerigFrame.setStep_(renderFrameParams.sourceDataWidth)

            //计算单人脸 facerig 信息
            val singleFaceRigInfo = FacerigHelper.process(facerigFrame, facerigParams)
            mmcvInfo.singleFaceRigInfo = singleFaceRigInfo
        }
        return mmcvInfo
    }

    /**
     * New paths reset modelLoaded so that the next processFrame loads them. If either path does
     * not exist on disk, the call is ignored and the previous paths remain.
     */
    override fun onModelsLoaded(modelPaths: Array<String>?) {
        if (modelPaths == null) return
        // The paths are taken as modelPaths[0] for models and modelPaths[1] for config; input that
        // is too short is ignored.
        if (modelPaths.size < 2) return
        val modelsPath = modelPaths[0]
        val configPath = modelPaths[1]
        if (File(modelsPath).exists() && File(configPath).exists()) {
            this.modelPath = modelsPath
            this.configPath = configPath
            modelLoaded = false
        }
    }

    /**
     * These getters return the reused instances, so any changes callers make carry into the next
     * processFrame.
     */
    fun getBeautyWarpParams2(): BeautyWarpParams {
        return beautyWarpParams
    }

    fun getFacerigFrame(): MMFrameInfo {
        return facerigFrame
    }

    fun getMMFrame(): MMFrameInfo {
        return mmFrame
    }

    fun getMMParams(): MMParamsInfo {
        return mmParams
    }

    fun getFacerigParams(): MMParamsInfo {
        return facerigParams
    }
}
