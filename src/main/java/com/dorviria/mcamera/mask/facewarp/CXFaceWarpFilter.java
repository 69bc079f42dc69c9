/*
 * Turns named beauty sliders into fields of one level-params object, then, for each frame that has
 * at least one face, fills the inherited warp-params object from the frame's camera info and that
 * face. The level object persists, so a value set by changeFaceBeautyValue applies to every later
 * buildParams call until changed. The one-slot arrays are created on first use and refilled each
 * call.
 */
package com.dorviria.mcamera.mask.facewarp;

import android.text.TextUtils;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.moment.util.ImageProcessUtil;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BeautyWarpParams;
import com.momocv.beauty.XCameraWarpLevelParams;

/**
 * 变脸相机 滤镜实现
 */
public class CXFaceWarpFilter extends  BaseFaceWarpFilter{
    /**
     * One-slot group whose only entry is always warpLevelParams, so the group tracks slider
     * changes.
     */
    private XCameraWarpLevelParams [] xCameraWarpParams ;

    protected XCameraWarpLevelParams warpLevelParams = new XCameraWarpLevelParams();
    /**
     * Only the outer length of one matters: the inner row is replaced on every buildParams call.
     */
    private float[][] landmarks;
    private float[][] eulerAngles;


    @Override
    public void changeFaceBeautyValue(String name, float value) {
        // A null or empty name changes nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "thin_face":
                warpLevelParams.mm_thin_face_ = value;
                break;
            case "jaw_shape":
                // Slider keys do not match field names one to one: "jaw_shape" sets chin width,
                // "big_eye" sets eye size and "mouth_size" sets lip size.
                warpLevelParams.chin_width_ = value;
                break;
            case "eye_tilt":
                warpLevelParams.eye_tilt_ratio_ = value;
                break;
            case "eye_distance":
                warpLevelParams.eye_distance_ = value;
                break;
            case "chin_length":
                warpLevelParams.chin_length_ = value;
                break;
            case "face_width":
                warpLevelParams.face_width_ = value;
                break;
            case "shorten_face":
                warpLevelParams.short_face_ = value;
                break;
            case "big_eye":
                warpLevelParams.eye_size_ = value;
                break;
            case "forehead":
                warpLevelParams.forehead_ud_ = value;
                break;
            case "nose_size":
                warpLevelParams.nose_size_ = value;
                break;
            case "nose_ridge_width":
                warpLevelParams.nose_ridge_width_ = value;
                break;
            case "nose_tip_size":
                warpLevelParams.nose_tip_size_ = value;
                break;
            case "nose_width":
                warpLevelParams.nose_width_ = value;
                break;
            case "nose_lift":
                warpLevelParams.nose_lift_ = value;
                break;
            case "lip_thickness":
                warpLevelParams.lip_thickness_ = value;
                break;
            case "mouth_size":
                warpLevelParams.lip_size_ = value;
                break;
            // Unknown keys are ignored and leave every level untouched.
            default:
                return;
        }
    }

    @Override
    protected boolean notWarp(){
        // Skips the warp when there is no cv info or it reports zero faces.
        if (mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0 ) {
            return true;
        }
        return false;
    }

    @Override
    protected BeautyWarpParams buildParams(MMCVInfo cvInfo , SingleFaceInfo faceInfo){
        warpParams.image_width_ = cvInfo.width;
        warpParams.image_height_ = cvInfo.height;
        // A positive scale shrinks or grows the size with truncation, e.g. 720x1280 at 0.5 gives
        // 360x640, and 1001 at 0.75 gives 750; zero or less keeps the raw frame size.
        if (warpParams.scale_factor_ > 0.0f) {
            warpParams.image_width_ = (int)(cvInfo.width * warpParams.scale_factor_);
            warpParams.image_height_ = (int)(cvInfo.height * warpParams.scale_factor_);
        }
        warpParams.is_stable_ = true;
        warpParams.multifaces_switch_ = true;
        warpParams.fliped_show_ = cvInfo.isFrontCamera;

        warpParams.restore_degree_ = cvInfo.restoreDegree;
        warpParams.rotate_degree_ = cvInfo.cameraDegree;
        warpParams.face_warp_gradual_switch_ = true;
        warpParams.warp_type_ = warpType;

        if(xCameraWarpParams == null ){
            xCameraWarpParams  = new XCameraWarpLevelParams[1];
        }
        if(landmarks == null ){
            landmarks = new float [1][faceInfo.orig_landmarks_104_.length];
        }
        if(eulerAngles == null ){
            eulerAngles = new float[1][faceInfo.euler_angles_.length];
        }
        xCameraWarpParams[0] = warpLevelParams;
        // Landmarks are transformed afresh for each face passed in, while the euler row holds a
        // reference to the face's own array.
        landmarks[0] = ImageProcessUtil.transformLandMark104Points(faceInfo.orig_landmarks_104_);
        eulerAngles[0] = faceInfo.euler_angles_;

        warpParams.warp_level_group_ =  xCameraWarpParams;
        warpParams.landmarks104_ = landmarks;
        warpParams.euler_angle_ = eulerAngles;

        // Returns the same inherited object, mutated in place, not a new one.
        return warpParams;
    }

    @Override
    protected int getDefaultWarpType() {
        return 10;
    }

}
