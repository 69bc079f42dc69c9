/*
 * Builds and configures one native parameter object for a chosen kind of vision processing. The
 * constructor creates the object for the given type and keeps it both in baseParams and in the
 * typed field for that kind. The setters write straight into those typed fields. For the video
 * type the same VideoParams object is also reachable as faceParams, so the face setters reach it
 * too. A setter for a kind the instance was not built for finds its field null and throws
 * NullPointerException, except the two body-landmark setters that check for null.
 */
package com.core.glcore.cv;

import com.momocv.BaseParams;
import com.momocv.FaceParams;
import com.momocv.beauty.XCameraWarpLevelParams;
import com.momocv.bodylandmark.BodyLandmarkParams;
import com.momocv.express.ExpressParams;
import com.momocv.segmentation.SegmentationParams;
import com.momocv.videoprocessor.VideoParams;

public class MMParamsInfo {

    /**
     * Points at the object created for the type, so rotation, restore degree, flip, business type
     * and scale factor can be set for every recognised kind. It is null only for an unrecognised
     * type.
     */
    BaseParams baseParams = null;
    VideoParams videoParams = null;

    FaceParams faceParams = null;

    SegmentationParams segmentationParams = null;
    BodyLandmarkParams bodyLandmarkParams = null;
    ExpressParams expressParams = null;

    public final static int VIDEO_PARAMS_TYPE = 1;
    public final static int FACE_PARAMS_TYPE = 2;
    public final static int BASIC_PARAMS_TYPE = 3;
    public final static int SEGMENT_PARAMS_TYPE = 4;
    public final static int BODY_PARAMS_TYPE = 5;
    public final static int EXPRESS_PARAMS_TYPE = 6;

    /**
     * Set in the constructor and read by getParams to pick which typed field to return.
     */
    int paramType = VIDEO_PARAMS_TYPE;


    /**
     * Gives the same result as MMParamsInfo(VIDEO_PARAMS_TYPE).
     */
    public MMParamsInfo() {
        videoParams = new VideoParams();
        baseParams = videoParams;
        faceParams = videoParams;
        paramType = VIDEO_PARAMS_TYPE;
    }

    /**
     * An unknown type matches no case and leaves every params field null. getParams then returns
     * null, and any setter that reaches a params field throws, except setUseTracking and
     * setBodyLandDetectSingleFrame. FACE and BASIC both build a plain FaceParams, held in both
     * faceParams and baseParams.
     */
    public MMParamsInfo(int type) {
        paramType = type;
        switch (type) {
            case VIDEO_PARAMS_TYPE:
                videoParams = new VideoParams();
                baseParams = videoParams;
                // The assignment compiles because VideoParams is a FaceParams subtype. The face
                // setters therefore configure this same object.
                faceParams = videoParams;
                break;

            case FACE_PARAMS_TYPE:
                faceParams = new FaceParams();
                baseParams = faceParams;
                break;

            case SEGMENT_PARAMS_TYPE:
                segmentationParams = new SegmentationParams();
                baseParams = segmentationParams;
                break;

            case BASIC_PARAMS_TYPE:
                faceParams = new FaceParams();
                baseParams = faceParams;
                break;

            case BODY_PARAMS_TYPE:
                bodyLandmarkParams = new BodyLandmarkParams();
                baseParams = bodyLandmarkParams;
                break;

            case EXPRESS_PARAMS_TYPE:
                expressParams = new ExpressParams();
                baseParams = expressParams;
                break;
        }
    }

    /**
     * For BASIC this returns baseParams, which holds the same FaceParams as faceParams, so the
     * result matches the FACE case.
     */
    public BaseParams getParams() {
        switch (paramType) {
            case VIDEO_PARAMS_TYPE:
                return videoParams;

            case FACE_PARAMS_TYPE:
                return faceParams;

            case SEGMENT_PARAMS_TYPE:
                return segmentationParams;

            case BASIC_PARAMS_TYPE:
                return baseParams;

            case BODY_PARAMS_TYPE:
                return bodyLandmarkParams;

            case EXPRESS_PARAMS_TYPE:
                return expressParams;
        }

        return null;
    }

    public BaseParams getBaseParams() {
        return baseParams;
    }

    public VideoParams getVideoParams() {
        return videoParams;
    }


    public FaceParams getFaceParams() {
        return faceParams;
    }

    public BodyLandmarkParams getBodyLandmarkParams() {
        return bodyLandmarkParams;
    }

    public ExpressParams getExpressParams() {
        return expressParams;
    }


    public void setRotateDegree(int degree) {
        baseParams.rotate_degree_ = degree;
    }


    public void setRestoreDegree(int degree) {
        baseParams.restore_degree_ = degree;
    }

    /**
     * 设置图像是否需要翻转回来
     */
    public void setFlipedShow(boolean isFliped) {
        baseParams.fliped_show_ = isFliped;
    }

    public boolean isFlippedShow() {
        return baseParams.fliped_show_;
    }

    /**
     * This and the other faceParams setters need a FACE, BASIC or VIDEO instance; other types
     * leave faceParams null.
     */
    public void setMaxFaces(int max_faces_) {
        faceParams.max_faces_ = max_faces_;
    }

    public void setKeypoints_stable_coef(float keypoints_stable_coef_) {
        faceParams.keypoints_stable_coef_ = keypoints_stable_coef_;
    }

    public void setPose_estimation_type(int pose_estimation_type_) {
        faceParams.pose_estimation_type_ = pose_estimation_type_;
    }

    public void setPose_stable_coef(float pose_stable_coef_) {
        faceParams.pose_stable_coef_ = pose_stable_coef_;
    }

    public void setDetect_single_frame(boolean detect_single_frame_) {
        faceParams.detect_single_frame_ = detect_single_frame_;
    }

    public void setImage_quality_controller(boolean image_quality_controller_) {
        faceParams.image_quality_controller_ = image_quality_controller_;
    }

    public void setUse_npd(boolean use_npd_) {
        faceParams.use_npd_ = use_npd_;
    }

    public void setUse_mix(boolean use_mix_) {
        faceParams.use_mix_ = use_mix_;
    }

    public void setNpdAccelerate(boolean npdAccelerate) {
        faceParams.npd_accelerate_ = npdAccelerate;
    }

    public void setAsynchronousFaceDetect(boolean asynchronous_face_detect_) {
        faceParams.asynchronous_face_detect_ = asynchronous_face_detect_;
    }

    /**
     * Null input, or input with fewer than three values, is ignored and the current angles stay. A
     * missing or short target gets a fresh three-slot array. Every input element is then copied,
     * so the input may not be longer than the target; three values fill a fresh array exactly.
     */
    public void setConstraintEulerAngles(float[] constraint_euler_angles_) {
        if (constraint_euler_angles_ == null || constraint_euler_angles_.length < 3) {
            return;
        }

        if (faceParams.constraint_euler_angles_ == null ||
                faceParams.constraint_euler_angles_.length < 3) {

            faceParams.constraint_euler_angles_ = new float[3];
        }

        for (int i = 0; i < constraint_euler_angles_.length; i++) {
            faceParams.constraint_euler_angles_[i] = constraint_euler_angles_[i];
        }
    }

    public void setFeatureStrict(boolean feature_strict_) {
        faceParams.feature_strict_ = feature_strict_;
    }

    public void setSaveFeaturesVersion(int save_features_version_) {
        faceParams.save_features_version_ = save_features_version_;
    }

    public void setSupperStableMode(boolean supper_stable_mode_) {
        faceParams.supper_stable_mode_ = supper_stable_mode_;
    }

    public void setFov(double fov_) {
        faceParams.fov_ = fov_;
    }

    public void setzFar(double zFar_) {
        faceParams.zFar_ = zFar_;
    }

    public void setzNear(double zNear_) {
        faceParams.zNear_ = zNear_;
    }

    public void setSaveFeatures(boolean save_features_) {
        faceParams.save_features_ = save_features_;
    }

    public void setAsynchronousSaveFeatures(boolean asynchronous_save_features_) {
        faceParams.asynchronous_save_features_ = asynchronous_save_features_;
    }

    public void setFaceDetectDebugOn(boolean debug_on_) {
        faceParams.debug_on_ = debug_on_;
    }

    public void setDebugOutput(String debug_output_) {
        faceParams.debug_output_ = debug_output_;
    }

    /**
     * The videoParams setters need a VIDEO instance, because every other type leaves videoParams
     * null.
     */
    public void setExpressionSwitch(boolean expression_switch_) {
        videoParams.expression_switch_ = expression_switch_;
    }

    public void setEyeClassifySwitch(boolean eye_classify_switch_) {
        videoParams.eye_classify_switch_ = eye_classify_switch_;
    }

    public void setBeautySwitch(boolean beauty_switch_) {
        videoParams.beauty_switch_ = beauty_switch_;
    }

    public void setWarpType(int warp_type_) {
        videoParams.warp_type_ = warp_type_;
    }

    public void setMultifacesSwitch(boolean multifaces_switch_) {
        videoParams.multifaces_switch_ = multifaces_switch_;
    }

    public void setWarpLevel1(float warp_level1_) {
        videoParams.warp_level1_ = warp_level1_;
    }

    public void setWarpLevel2(float warp_level2_) {
        videoParams.warp_level2_ = warp_level2_;
    }

    public void setWarpLevelGroup(XCameraWarpLevelParams warp_level_group_) {
        videoParams.warp_level_group_ = warp_level_group_;
    }

    public void setSkinSwitch(boolean skin_switch_) {
        videoParams.skin_switch_ = skin_switch_;
    }

    public void setFaceWarpGradualSwitch(boolean face_warp_gradual_switch_) {
        videoParams.face_warp_gradual_switch_ = face_warp_gradual_switch_;
    }

    public void setFaceWrapGradualThresh(int face_warp_gradual_thresh_) {
        videoParams.face_warp_gradual_thresh_ = face_warp_gradual_thresh_;
    }

    /**
     * The segmentation setters, including setSegmentParamsType, need a SEGMENT instance.
     */
    public void setReset(boolean reset_) {
        segmentationParams.reset_ = reset_;
    }

    public void setSegmentDebugOn(boolean debug_on_) {
        segmentationParams.debug_on_ = debug_on_;
    }


    /**
     * Unlike setUseTracking and setBodyLandDetectSingleFrame, this setter and
     * setBodylandDebugOutput do not check for a missing BodyLandmarkParams.
     */
    public void setBodyLandDebugOn(boolean debug_on_) {
        bodyLandmarkParams.debug_on_ = debug_on_;
    }


    public void setBodylandDebugOutput(String debug_output_) {
        bodyLandmarkParams.debug_output_ = debug_output_;
    }

    public void setUseTracking(boolean use_tracking_) {
        if (bodyLandmarkParams != null) {
            bodyLandmarkParams.use_tracking_ = use_tracking_;
        }
    }

    /**
     * The express setters store the caller's arrays by reference and need an EXPRESS instance.
     */
    public void setOriginFaceRects(float[][] orig_face_rect_) {
        expressParams.orig_face_rect_ = orig_face_rect_;
    }

    public void setOriginLandmarks96(float[][] origin_landmarks96_) {
        expressParams.origin_landmarks96_ = origin_landmarks96_;
    }


    public void setBodyLandDetectSingleFrame(boolean detect_single_frame_) {
        if (bodyLandmarkParams != null) {
            bodyLandmarkParams.detect_single_frame_ = detect_single_frame_;
        }
    }

    public void setFaceAlignmentVersion(int face_alignment_version_) {
        videoParams.face_alignment_version_ = face_alignment_version_;
    }

    public int getRotateDegree() {
        return baseParams.rotate_degree_;
    }

    public int getRestoreDegree() {
        return baseParams.restore_degree_;
    }

    /**
     * Sets pose_estimation_type_ through videoParams rather than faceParams. Unlike
     * setPose_estimation_type, it therefore needs a VIDEO instance.
     */
    public void setPoseEstimationType(int pose_estimation_type_) {
        videoParams.pose_estimation_type_ = pose_estimation_type_;
    }

    public void setFrameSkip(int video_processor_frame_skip_){
        videoParams.video_processor_frame_skip_ = video_processor_frame_skip_;
    }

    public void setBusinessType(int business_type_){
        baseParams.business_type_ = business_type_;
    }

    public void setScaleFactor(float scale_factor_){
        baseParams.scale_factor_ = scale_factor_;
    }

    public void setSegmentParamsType(boolean video_mode_) {
        segmentationParams.video_mode_ = video_mode_;
    }

}
