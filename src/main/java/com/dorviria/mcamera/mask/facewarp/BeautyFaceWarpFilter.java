package com.dorviria.mcamera.mask.facewarp;

import android.text.TextUtils;

import com.core.glcore.cv.MMCVInfo;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BeautyWarpParams;
import com.momocv.beauty.XCameraWarpLevelParams;
import com.talvetra.doki.media.FaceTriangulation;

/**
 * The beauty module's face shape warp: the shape values set by id are applied to every face of
 * the frame, up to the maximum number of faces.
 */
public class BeautyFaceWarpFilter extends BaseFaceWarpFilter {
    protected final XCameraWarpLevelParams warpLevelParams = new XCameraWarpLevelParams();

    public void changeFaceBeautyValue(String name, float value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "thin_face":
                warpLevelParams.mm_thin_face_ = value;
                break;
            case "big_eye":
                warpLevelParams.eye_size_ = value;
                break;
            case "jaw_shape":
                warpLevelParams.chin_width_ = value;
                break;
            case "face_width":
                warpLevelParams.face_width_ = value;
                break;
            case "chin_length":
                warpLevelParams.chin_length_ = value;
                break;
            case "forehead":
                warpLevelParams.forehead_ud_ = value;
                break;
            case "shorten_face":
                warpLevelParams.short_face_ = value;
                break;
            case "eye_tilt":
                warpLevelParams.eye_tilt_ratio_ = value;
                break;
            case "eye_distance":
                warpLevelParams.eye_distance_ = value;
                break;
            case "nose_lift":
                warpLevelParams.nose_lift_ = value;
                break;
            case "nose_size":
                warpLevelParams.nose_size_ = value;
                break;
            case "nose_width":
                warpLevelParams.nose_width_ = value;
                break;
            case "nose_ridge_width":
                warpLevelParams.nose_ridge_width_ = value;
                break;
            case "nose_tip_size":
                warpLevelParams.nose_tip_size_ = value;
                break;
            case "lip_thickness":
                warpLevelParams.lip_thickness_ = value;
                break;
            case "mouth_size":
                warpLevelParams.lip_size_ = value;
                break;
            default:
                break;
        }
    }

    public XCameraWarpLevelParams getWarpLevelParams() {
        return warpLevelParams;
    }

    @Override
    protected boolean notWarp() {
        return mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0;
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

    @Override
    protected int getDefaultWarpType() {
        return 10;
    }
}
