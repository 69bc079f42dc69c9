/*
 * Holds one camera frame's vision results and reshapes them into per-face arrays for rendering.
 * Raw results arrive in a VideoInfo, either directly or through a FaceRigDataInfo. adjustMMCVInfo
 * then rebuilds the FaceAttributeInfo list and the per-face matrix, rectangle, landmark and
 * feature arrays that the getters return. Frame metadata is stored alongside but is not read by
 * the rebuild: size, camera orientation, pixel format and the raw frame bytes. Warp points are
 * kept both here and inside the VideoInfo, and the setters write both places.
 */
package com.core.glcore.cv;

import com.core.glcore.util.BodyLandData;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BodyWarpInfo;
import com.momocv.videoprocessor.VideoInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MMCVInfo {
    public FaceRigDataInfo singleFaceRigInfo;
    public boolean isFrontCamera = false;
    public int cameraDegree = 0;
    public int restoreDegree = 0;
    public int width = 0;
    public int height = 0;
    public byte[] frameData;

    public float[] srcWarpPoints;
    public float[] dstWarpPoints;
    public BodyWarpInfo bodyWarpInfo;
    public BodyLandData bodyLandData;

    /**
     * One entry per face, in facesinfo_ order, rebuilt by adjustMMCVInfo. It stays empty until the
     * first rebuild, and a rebuild with no faces leaves it empty.
     */
    private List<FaceAttributeInfo> faceAttributeInfoList = new ArrayList<FaceAttributeInfo>();

    //获取model view matrix
    float[][] faceModeViewMatrix;
    //获取projection matrix
    float[][] faceProjectionMatrixForOpengl;
    //获取 face rect
    float[][] faceRects;
    //获取 orig landmarks96
    float[][] originLandmarks96;
    //获取 landmarks96
    float[][] landmarks96;
    //获取 features
    byte[][] features;
    // orig_face_rect_
    float[][] originFaceRects;
    //是视频模式
    public boolean isVideoMode = true;

    //抠图的数据
    private byte[] faceSegmentBuf;

    //原始图像帧格式 17 表示 NV21
    private int dataFormatType = 17;

    /**
     * Starts as an empty VideoInfo so that the warp-point setters and getMaxFaceCnt can run before
     * any results arrive. setVideoInfo may replace it with null, and those methods then throw
     * NullPointerException.
     */
    public VideoInfo videoInfo = new VideoInfo();

    /**
     * Only swaps the reference. The per-face arrays and the attribute list still describe the
     * previous VideoInfo until adjustMMCVInfo is called.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public FaceRigDataInfo getSingleFaceRigInfo() {
        return singleFaceRigInfo;
    }

    /**
     * A null rig, or a rig without a VideoInfo, is stored but leaves videoInfo and the derived
     * arrays untouched. Otherwise the rig's VideoInfo is adopted and rebuilt in mode 0, so
     * landmarks are not swapped for warped ones.
     */
    public void setSingleFaceRigInfo(FaceRigDataInfo singleFaceRigInfo) {
        this.singleFaceRigInfo = singleFaceRigInfo;

        if (singleFaceRigInfo != null && singleFaceRigInfo.videoInfo != null) {
            this.videoInfo = singleFaceRigInfo.videoInfo;
            adjustMMCVInfo();
        }
    }

    public BodyLandData getBodyLandData() {
        return bodyLandData;
    }

    public void setBodyLandData(BodyLandData bodyLandData) {
        this.bodyLandData = bodyLandData;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public void setCameraDegree(int cameraDegree) {
        this.cameraDegree = cameraDegree;
    }

    public void setRestoreDegree(int restoreDegree) {
        this.restoreDegree = restoreDegree;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public BodyWarpInfo getBodyWarpInfo() {
        return bodyWarpInfo;
    }

    public void setBodyWarpInfo(BodyWarpInfo bodyWarpInfo) {
        this.bodyWarpInfo = bodyWarpInfo;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public float[] getSrcWarpPoints() {
        return srcWarpPoints;
    }


    /**
     * Writes the same array reference into videoInfo, where a later adjustMMCVInfo reads it back
     * into this field.
     */
    public void setSrcWarpPoints(float[] srcWarpPoints) {
        this.srcWarpPoints = srcWarpPoints;
        this.videoInfo.src_warp_points_ = srcWarpPoints;
    }

    public float[] getDstWarpPoints() {
        return dstWarpPoints;
    }


    public void setDstWarpPoints(float[] dstWarpPoints) {
        this.dstWarpPoints = dstWarpPoints;
        this.videoInfo.dst_warp_points_ = dstWarpPoints;
    }

    /**
     * Counts face slots in videoInfo, not entries in faceAttributeInfoList. The two can differ
     * until adjustMMCVInfo runs.
     */
    public int getMaxFaceCnt() {
        if (videoInfo.facesinfo_ != null) {
            return videoInfo.facesinfo_.length;
        }
        return 0;
    }

    /**
     * True only when a BodyWarpInfo is set and both its source and destination point arrays are
     * present.
     */
    public boolean hasBodyWrapInfo() {
        if (bodyWarpInfo == null) {
            return false;
        }

        if (bodyWarpInfo.src_warp_points_ != null &&
                bodyWarpInfo.dst_warp_points_ != null) {
            return true;
        }

        return false;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void adjustMMCVInfo() {
        adjustMMCVInfo(0);
    }

    /**
     * Rebuilds every per-face view from videoInfo. If facesinfo_ is null, the list ends empty and
     * the arrays keep whatever an earlier call left there. A non-zero mode replaces each face's
     * 68, 96 and 104 landmarks with the warped versions from faces_attributes_ wherever those
     * exist.
     */
    public void adjustMMCVInfo(int mode) {
        faceAttributeInfoList.clear();
        if (videoInfo == null || videoInfo.facesinfo_ == null) {
            return;
        }

        int sz = videoInfo.facesinfo_.length;
        // Each row allocated here is replaced below by the face's own array. The rows are
        // therefore references into the SingleFaceInfo objects, and a change made through either
        // side shows in both.
        faceModeViewMatrix = new float[sz][16];
        faceProjectionMatrixForOpengl = new float[sz][16];
        faceRects = new float[sz][4];
        originLandmarks96 = new float[sz][4];
        landmarks96 = new float[sz][4];
        originFaceRects = new float[sz][4];
        // Stays null unless some face has usable features, so callers must null-check getFeatures.
        features = null;

        srcWarpPoints = videoInfo.src_warp_points_;
        dstWarpPoints = videoInfo.dst_warp_points_;


        for (int i = 0; i < sz; i++) {
            FaceAttributeInfo faceAttributeInfo = new FaceAttributeInfo();

            SingleFaceInfo info = videoInfo.facesinfo_[i];
            faceAttributeInfo.setInfo(info);

            // When faces_attributes_ is non-empty it is indexed by face number, so it needs at
            // least sz entries.
            if (videoInfo.faces_attributes_ != null && videoInfo.faces_attributes_.length > 0) {
                faceAttributeInfo.setAttribute(videoInfo.faces_attributes_[i]);
            }

            faceAttributeInfoList.add(i, faceAttributeInfo);

            faceModeViewMatrix[i] = info.modelview_matrix_;
            faceProjectionMatrixForOpengl[i] = info.projection_matrix_opengl_;
            faceRects[i] = info.face_rect_;
            originLandmarks96[i] = info.orig_landmarks_96_;
            originFaceRects[i] = info.orig_face_rect_;

            //保存变形前的104点
            info.orig_landmarks_104_ = info.landmarks_104_;

            // Only a null check guards this branch, so with a non-zero mode faces_attributes_ must
            // hold an entry for every face. It runs after orig_landmarks_104_ was saved above, so
            // the pre-warp 104 points survive the swap. Each landmark set is replaced only when
            // its warped version exists.
            if (mode != 0 && videoInfo.faces_attributes_ != null) {
                if (videoInfo.faces_attributes_[i].warped_landmarks68_ != null) {
                    info.landmarks_68_ = videoInfo.faces_attributes_[i].warped_landmarks68_;
                }

                if (videoInfo.faces_attributes_[i].warped_landmarks96_ != null) {
                    info.landmarks_96_ = videoInfo.faces_attributes_[i].warped_landmarks96_;
                }

                if (videoInfo.faces_attributes_[i].warped_landmarks104_ != null) {
                    info.landmarks_104_ = videoInfo.faces_attributes_[i].warped_landmarks104_;
                }
            }

            // Read after the possible swap, so in a non-zero mode this holds warped points while
            // originLandmarks96 holds orig_landmarks_96_.
            landmarks96[i] = info.landmarks_96_;

            // Only faces with features_quality_ equal to 1 and a non-empty features_ get a row.
            // For example, with three faces where only the second qualifies, features becomes
            // {null, bytes, null}.
            if (info.features_quality_ == 1 && info.features_ != null && info.features_.length > 0) {
                if (features == null) {
                    features = new byte[sz][];
                }
                features[i] = info.features_;
            }
        }
    }

    /**
     * An index at or past the list size falls back to face 0, so with two faces index 5 returns
     * the first face. An empty list yields null, and a negative index throws.
     */
    public FaceAttributeInfo getFaceAttributeInfo(int faceIndex) {
        if (faceIndex >= faceAttributeInfoList.size()) {
            faceIndex = 0;
        }

        FaceAttributeInfo faceAttributeInfoLis = null;

        if (faceAttributeInfoList.size() > 0) {
            faceAttributeInfoLis = faceAttributeInfoList.get(faceIndex);
        }

        return faceAttributeInfoLis;
    }

    public float[][] getFaceModeViewMatrix() {
        return faceModeViewMatrix;
    }

    public float[][] getFaceProjectionMatrixForOpengl() {
        return faceProjectionMatrixForOpengl;
    }

    public float[][] getFaceRects() {
        return faceRects;
    }

    public float[][] getOriginLandmarks96() {
        return originLandmarks96;
    }

    public float[][] getLandmarks96() {
        return landmarks96;
    }

    public float[][] getOriginFaceRects() {
        return originFaceRects;
    }

    public byte[][] getFeatures() {
        return features;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    public void setVideoMode(boolean videoMode) {
        isVideoMode = videoMode;
    }

    public byte[] getFaceSegmentBuf() {
        return faceSegmentBuf;
    }

    public void setFaceSegmentBuf(byte[] faceSegmentBuf) {
        this.faceSegmentBuf = faceSegmentBuf;
    }

    public int getDataFormatType() {
        return dataFormatType;
    }

    public void setDataFormatType(int type) {
        dataFormatType = type;
    }
}
