package com.dorviria.mcamera.mask.facewarp;

import com.core.glcore.cv.MMCVInfo;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BeautyWarpParams;
import com.momocv.beauty.XCameraWarpLevelParams;
import com.talvetra.doki.media.FaceTriangulation;

/**
 * The beauty module's face shape warp: CXFaceWarpFilter's shape values set by id, applied to
 * every face of the frame with the landmarks mapped by FaceTriangulation; a face without
 * landmarks is not warped.
 */
public class BeautyFaceWarpFilter extends CXFaceWarpFilter {

    public XCameraWarpLevelParams getWarpLevelParams() {
        return warpLevelParams;
    }

    @Override
    protected BeautyWarpParams buildParams(MMCVInfo cvInfo, SingleFaceInfo faceInfo) {
        if (faceInfo.orig_landmarks_104_ == null) {
            return null;
        }
        warpParams.image_width_ = cvInfo.width;
        warpParams.image_height_ = cvInfo.height;
        warpParams.is_stable_ = true;
        warpParams.multifaces_switch_ = true;
        warpParams.fliped_show_ = cvInfo.isFrontCamera;
        warpParams.restore_degree_ = cvInfo.restoreDegree;
        warpParams.rotate_degree_ = cvInfo.cameraDegree;
        warpParams.face_warp_gradual_switch_ = true;
        warpParams.warp_type_ = warpType;
        warpParams.warp_level_group_ = new XCameraWarpLevelParams[]{warpLevelParams};
        warpParams.landmarks104_ = new float[][]{FaceTriangulation.INSTANCE.transformLandMark104Points(faceInfo.orig_landmarks_104_, null)};
        warpParams.euler_angle_ = new float[][]{faceInfo.euler_angles_};
        return warpParams;
    }
}
