/*
 * Computes source and destination warp key points for a single face. It fills a reused
 * BeautyWarpParams from the current MMCVInfo and one FaceParameter, then asks FaceDetector to
 * write the points into a reused BeautyWarpInfo. The points are copied into the inherited
 * warpPointEntity, so every call returns that same object, overwritten. Warping is off while there
 * are no face parameters or while capturing.
 */
package com.talvetra.doki.filter.warp

import com.core.glcore.cv.FaceDetector
import com.talvetra.doki.media.entity.FaceParameter
import com.momocv.beauty.BeautyWarpInfo
import com.momocv.beauty.BeautyWarpParams

class DokiFaceWarpFilter : BaseDokiFaceWarpFilter() {
    /**
     * Created once and shared by every call; buildParams overwrites the fields it sets each time.
     */
    val params by lazy {
        BeautyWarpParams()
    }
    val info by lazy {
        BeautyWarpInfo()
    }

    override fun warpType(): Int {
        return BaseDokiFaceWarpFilter.TYPE_SINGLE
    }

    override fun isWarp(): Boolean {
        return mFaceParameters != null && !mFaceParameters!!.isEmpty() && !isCapturing
    }

    /**
     * Brow thickness and eye size are zeroed only in the cloned level params, so the caller's
     * FaceParameter keeps its own values.
     */
    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint {
        val params = buildParams(faceParameter)
        val size = params.warp_level_group_.size
        for (i in 0 until size) {
            params.warp_level_group_[i].brows_thickness_ = 0f
            params.warp_level_group_[i].eye_size_ = 0f
        }
        // The key points are read from info, which is filled by this call and shared across calls.
        val isSuccess = FaceDetector.getInstance().getWarpKeyPoints(params, info)
        // If the call fails, the WarpPoint is returned with its points cleared.
        if (isSuccess) {
            warpPointEntity.srcPoints = info.src_warp_points_
            warpPointEntity.dstPoint = info.dst_warp_points_
        } else {
            warpPointEntity.srcPoints = null
            warpPointEntity.dstPoint = null
        }
        return warpPointEntity
    }

    private fun buildParams(faceParameter: FaceParameter): BeautyWarpParams {
        // mMMCVInfo must be set before this runs, or the !! throws NullPointerException.
        params.image_width_ = mMMCVInfo!!.width
        params.image_height_ = mMMCVInfo!!.height
        params.is_stable_ = false
        params.multifaces_switch_= true
        params.fliped_show_ = mMMCVInfo!!.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = mMMCVInfo!!.restoreDegree
        params.rotate_degree_ = mMMCVInfo!!.cameraDegree
        params.face_warp_gradual_switch_ = true
        // The clone keeps the zeroing in completeWarpPoint from changing the face's stored level
        // params.
        params.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams.clone())
        // Each array holds only this one face, even though multifaces_switch_ is true.
        params.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        params.euler_angle_= arrayOf(faceParameter.eulerAngles)
        return params
    }
}
