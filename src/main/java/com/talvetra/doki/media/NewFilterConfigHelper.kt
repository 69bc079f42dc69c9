/*
 * Holds one FaceParameter per tracking id, plus one BeautyWarpParams object that every call
 * reuses. updateMMCVInfo is the entry point. It resets the map when the detection state changes
 * and rebuilds the first face's entry when the face count changes. It then refreshes that face's
 * landmarks, makeup and warp levels. Only facesinfo_ index 0 is read, and the warp arrays hold a
 * single face. getFaceParameters exposes the map's values, and release empties the map.
 */
package com.talvetra.doki.media

import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.media.entity.FaceParameter
import com.momocv.SingleFaceInfo
import com.momocv.beauty.BeautyWarpParams
import com.momocv.beauty.XCameraWarpLevelParams
import java.util.concurrent.ConcurrentHashMap

/**
 *   Keeps per-face parameters and beauty warp parameters updated from the detection info.
 **/
class NewFilterConfigHelper {
    private val mBeautyWarpParams: BeautyWarpParams = BeautyWarpParams()
    /**
     * maxFaceCnt from the last call. It is zero after a reset or release, which makes the next
     * nonzero count trigger updateFaceParameter.
     */
    private var mFaceCount = 0
    private var mFilterMap = ConcurrentHashMap<Int, FaceParameter>()

    fun updateMMCVInfo(mmcvInfo: MMCVInfo, faceWarpConfig: IFaceWarpConfig, makeupConfig: IMakeupConfig) {
        // The map is dropped when there is no video info or no face, when the face count
        // differs from the last call, or when the first face's tracking id is not in the map.
        val firstFace = mmcvInfo.videoInfo?.facesinfo_?.getOrNull(0)
        if (mmcvInfo.videoInfo == null || mmcvInfo.maxFaceCnt == 0 || mFaceCount != mmcvInfo.maxFaceCnt
            || (firstFace != null && !mFilterMap.containsKey(firstFace.tracking_id_))) {
            mFilterMap.clear()
            mFaceCount = 0
        }

        // After a reset mFaceCount is 0, so any nonzero maxFaceCnt rebuilds the entry. When
        // maxFaceCnt is 0 both values are 0 and nothing is rebuilt.
        if (mFaceCount != mmcvInfo.maxFaceCnt) {
            updateFaceParameter(mmcvInfo)
            mFaceCount = mmcvInfo.maxFaceCnt
        }

        updateBeautyWarpParams(mmcvInfo, faceWarpConfig, makeupConfig)
    }


    private fun updateFaceParameter(mmcvInfo: MMCVInfo) {
        val singleFaceInfo = mmcvInfo.videoInfo.facesinfo_[0]
        if (singleFaceInfo != null) {
            val faceParameter = FaceParameter()
            faceParameter.landMark104 = singleFaceInfo.landmarks_104_
            faceParameter.landMark137 = singleFaceInfo.landmarks_137_
            faceParameter.eulerAngles = singleFaceInfo.euler_angles_
            faceParameter.faceID = singleFaceInfo.tracking_id_
            // True for restoreDegree 90 or 270, where the frame is sideways and width and height
            // swap. For example, 1280x720 at 90 gives previewWidth 720 and previewHeight 1280. At
            // 0 or 180 the size is kept.
            val degree = mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0
            faceParameter.previewWidth = if (degree) mmcvInfo.height else mmcvInfo.width
            faceParameter.previewHeight = if (degree) mmcvInfo.width else mmcvInfo.height

            // The 104-point landmarks are asserted non-null. The 137-point set is converted only
            // when present.
            faceParameter.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark104!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointVertexCoord104)
            if (faceParameter.landMark137 != null) {
                faceParameter.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark137!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointVertexCoord137)
                faceParameter.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceParameter.landMark137!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointLandMark137)
            }
            faceParameter.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceParameter.landMark104!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointLandMark104)
            // Keyed by the first face's tracking id, which the reset check in updateMMCVInfo looks
            // up on later calls.
            mFilterMap[singleFaceInfo.tracking_id_] = faceParameter
        }
    }

    private fun updateBeautyWarpParams(mmcvInfo: MMCVInfo, faceWarpConfig: IFaceWarpConfig, makeupConfig: IMakeupConfig) {
        // With no video info or no face, the shared warp params keep the previous frame's values.
        if (mmcvInfo.videoInfo == null || mmcvInfo.maxFaceCnt == 0) {
            return
        }
        val singleFaceInfos: Array<SingleFaceInfo?>? = mmcvInfo.videoInfo.facesinfo_
        if (singleFaceInfos == null || singleFaceInfos.isEmpty()) {
            return
        }

        // The warp params get the raw frame size. Only the landmark conversions below use the
        // swapped size.
        mBeautyWarpParams.image_width_ = mmcvInfo.width
        mBeautyWarpParams.image_height_ = mmcvInfo.height
        mBeautyWarpParams.is_stable_ = false
        mBeautyWarpParams.multifaces_switch_ = true
        mBeautyWarpParams.fliped_show_ = mmcvInfo.isFrontCamera
        mBeautyWarpParams.warp_type_ = 10
        mBeautyWarpParams.restore_degree_ = mmcvInfo.restoreDegree
        mBeautyWarpParams.rotate_degree_ = mmcvInfo.cameraDegree
        mBeautyWarpParams.face_warp_gradual_switch_ = true

        // These arrays are reallocated each call with one slot, so only index tabId 0 is filled.
        mBeautyWarpParams.warp_level_group_ = arrayOfNulls<XCameraWarpLevelParams>(1)
        mBeautyWarpParams.landmarks104_ = arrayOfNulls<FloatArray>(1)
        mBeautyWarpParams.euler_angle_ = arrayOfNulls<FloatArray>(1)
        var tabId = 0

        var width = mmcvInfo.width
        var height = mmcvInfo.height
        if (mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0) {
            width = mmcvInfo.height
            height = mmcvInfo.width
        }



        val trackID = mmcvInfo.videoInfo.facesinfo_[0].tracking_id_
        // If trackID is not in the map, this is a new object that is never stored, so updates made
        // to it here don't show in getFaceParameters.
        val faceParameter = findFaceParameter(trackID)
        // The config and makeup are read again on every call, so changes to them take effect on
        // the next frame.
        faceParameter.xCameraWarpLevelParams = faceWarpConfig.transformFaceWarpConfig()
        faceParameter.makeUp = makeupConfig.makeup
        faceParameter.landMark104 = mmcvInfo.videoInfo.facesinfo_[0].landmarks_104_
        faceParameter.landMark137 = mmcvInfo.videoInfo.facesinfo_[0].landmarks_137_
        faceParameter.eulerAngles = mmcvInfo.videoInfo.facesinfo_[0].euler_angles_
        faceParameter.faceBoundArray = mmcvInfo.videoInfo.facesinfo_[0].face_rect_
        faceParameter.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark104!!, width, height, faceParameter.pointVertexCoord104)
        if (faceParameter.landMark137 != null) {
            faceParameter.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark137!!, width, height, faceParameter.pointVertexCoord137)
            faceParameter.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceParameter.landMark137!!, width, height, faceParameter.pointLandMark137)
        }
        faceParameter.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceParameter.landMark104!!, width, height, faceParameter.pointLandMark104)
        faceParameter.faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(mmcvInfo.videoInfo.facesinfo_[0].landmarks_104_, faceParameter.faceWarpLandMark104)
        mBeautyWarpParams.landmarks104_[tabId] = faceParameter.faceWarpLandMark104
        mBeautyWarpParams.euler_angle_[tabId] = mmcvInfo.videoInfo.facesinfo_[0].euler_angles_
        // A clone is stored, so setting eye_size_ to zero on the next line leaves faceParameter's
        // own level params unchanged.
        mBeautyWarpParams.warp_level_group_[tabId] = faceParameter.xCameraWarpLevelParams.clone() as XCameraWarpLevelParams?
        mBeautyWarpParams.warp_level_group_[tabId].eye_size_ = 0.0f

    }

    private fun findFaceParameter(trackID: Int): FaceParameter {
        var vo = mFilterMap[trackID]
        if (vo == null) {
            vo = FaceParameter()
        }
        return vo
    }

    fun getFaceParameters(): Collection<FaceParameter> {
        return mFilterMap.values
    }


    /**
     * Leaves the same state as a reset, so the next updateMMCVInfo with a face rebuilds the first
     * face's entry.
     */
    fun release() {
        mFilterMap.clear()
        mFaceCount = 0
    }

}
