/*
 * Holds one tracked face's data as mutable fields with getters and setters. Array and object
 * fields are kept by reference: a setter stores the caller's instance and a getter hands out the
 * stored one. Three methods derive geometry from pointLandMark104 or pointLandMark137 through
 * FaceTriangulation. getEyeBoundBox builds fresh rectangles on each call, while getFaceArray and
 * getFaceArray137 cache their last mesh in a field and offer it back on the next call. All three
 * return null until the matching point array is set.
 */
package com.talvetra.doki.media.entity;

import android.graphics.RectF;

import com.talvetra.doki.media.FaceTriangulation;

/**
 * Everything the filters need about one tracked face: its landmarks in pixels, in 0..1 and as GL
 * vertices, its angles and bounds, the preview size, its beauty values and makeup, and what is
 * known about the person.
 */
public class FaceParameter {
    /**
     * These are indices into the 104-point landmark set, used for the left-eye box. RIGHT_EYE
     * continues with the next twelve, 51 to 62.
     */
    private static final short[] LEFT_EYE = {39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50};
    private static final short[] RIGHT_EYE = {51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62};
    private String userId;
    private int faceID;
    /**
     * None of the landmark arrays are copied on set or get. A caller that writes into an array
     * after setting it changes what every later reader sees.
     */
    private float[] landMark104;
    private float[] landMark137;
    private float[] pointLandMark104;
    private float[] pointLandMark137;
    private float[] pointVertexCoord104;
    private float[] pointVertexCoord137;
    private float[] faceWarpLandMark104;
    private float[] eulerAngles;
    private float[] faceBoundArray;
    private int previewWidth;
    private int previewHeight;
    /**
     * Starts as a FaceBeautyParams with every float at 0, so the getter returns a usable object
     * until a caller replaces it, possibly with null.
     */
    private FaceBeautyParams xCameraWarpLevelParams = new FaceBeautyParams();
    /**
     * Starts as a MakeUp with an empty layer list and map, so makeup can be read before any is
     * set.
     */
    private MakeUp makeUp = new MakeUp();
    private String finderColor;
    private long detectTime;
    private long createTime;
    /**
     * These two flags are public and have no accessors, unlike the other flags, so they are read
     * and written directly as fields.
     */
    public boolean firstDetect;
    public boolean applicationFirstDetect;
    private boolean isErrorFace;
    private float[] effectLandMark137;
    private float[] warpLandmark137;
    private boolean isFaceDetectComplete;
    private boolean isParamsChanged;
    private boolean isHide;
    private int age;
    private int gender;
    private String style;
    private String styleId;
    private int styleVersion;
    /**
     * The four corner arrays are stored independently; nothing in this class derives them from
     * faceBoundArray or keeps them in step with it.
     */
    private float[] topLeft;
    private float[] topRight;
    private float[] bottomLeft;
    private float[] bottomRight;
    private int recognizeNum;
    private int skinQuality;
    private int faceShape;
    /**
     * These byte arrays are kept by reference; this class neither sizes nor reads them.
     */
    private byte[] data1k;
    private byte[] data10k;
    /**
     * Cache of the last 104-point mesh. Only getFaceArray assigns it, and no setter clears it.
     */
    private float[][] faceArray;
    /**
     * The same kind of cache, kept separately for getFaceArray137.
     */
    private float[][] faceArray137;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFaceID() {
        return faceID;
    }

    public void setFaceID(int faceID) {
        this.faceID = faceID;
    }

    public float[] getLandMark104() {
        return landMark104;
    }

    public void setLandMark104(float[] landMark104) {
        this.landMark104 = landMark104;
    }

    public float[] getLandMark137() {
        return landMark137;
    }

    public void setLandMark137(float[] landMark137) {
        this.landMark137 = landMark137;
    }

    public float[] getPointLandMark104() {
        return pointLandMark104;
    }

    public void setPointLandMark104(float[] pointLandMark104) {
        this.pointLandMark104 = pointLandMark104;
    }

    public float[] getPointLandMark137() {
        return pointLandMark137;
    }

    public void setPointLandMark137(float[] pointLandMark137) {
        this.pointLandMark137 = pointLandMark137;
    }

    public float[] getPointVertexCoord104() {
        return pointVertexCoord104;
    }

    public void setPointVertexCoord104(float[] pointVertexCoord104) {
        this.pointVertexCoord104 = pointVertexCoord104;
    }

    public float[] getPointVertexCoord137() {
        return pointVertexCoord137;
    }

    public void setPointVertexCoord137(float[] pointVertexCoord137) {
        this.pointVertexCoord137 = pointVertexCoord137;
    }

    public float[] getFaceWarpLandMark104() {
        return faceWarpLandMark104;
    }

    public void setFaceWarpLandMark104(float[] faceWarpLandMark104) {
        this.faceWarpLandMark104 = faceWarpLandMark104;
    }

    public float[] getEulerAngles() {
        return eulerAngles;
    }

    public void setEulerAngles(float[] eulerAngles) {
        this.eulerAngles = eulerAngles;
    }

    public float[] getFaceBoundArray() {
        return faceBoundArray;
    }

    public void setFaceBoundArray(float[] faceBoundArray) {
        this.faceBoundArray = faceBoundArray;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public FaceBeautyParams getXCameraWarpLevelParams() {
        return xCameraWarpLevelParams;
    }

    public void setXCameraWarpLevelParams(FaceBeautyParams xCameraWarpLevelParams) {
        // Replaces the object instead of copying values into it. A caller still holding the old
        // instance from the getter is left with a detached object whose changes no longer reach
        // this face.
        this.xCameraWarpLevelParams = xCameraWarpLevelParams;
    }

    public MakeUp getMakeUp() {
        return makeUp;
    }

    public void setMakeUp(MakeUp makeUp) {
        // Replaces the MakeUp object the same way the beauty-params setter does: the old instance
        // is dropped, not updated.
        this.makeUp = makeUp;
    }

    public String getFinderColor() {
        return finderColor;
    }

    public void setFinderColor(String finderColor) {
        this.finderColor = finderColor;
    }

    public long getDetectTime() {
        return detectTime;
    }

    public void setDetectTime(long detectTime) {
        this.detectTime = detectTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isFaceDetectComplete() {
        return isFaceDetectComplete;
    }

    public void setFaceDetectComplete(boolean isFaceDetectComplete) {
        this.isFaceDetectComplete = isFaceDetectComplete;
    }

    public boolean isParamsChanged() {
        return isParamsChanged;
    }

    public void setParamsChanged(boolean isParamsChanged) {
        this.isParamsChanged = isParamsChanged;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public int getStyleVersion() {
        return styleVersion;
    }

    public void setStyleVersion(int styleVersion) {
        this.styleVersion = styleVersion;
    }

    public float[] getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(float[] topLeft) {
        this.topLeft = topLeft;
    }

    public float[] getTopRight() {
        return topRight;
    }

    public void setTopRight(float[] topRight) {
        this.topRight = topRight;
    }

    public float[] getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(float[] bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public float[] getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(float[] bottomRight) {
        this.bottomRight = bottomRight;
    }

    public int getRecognizeNum() {
        return recognizeNum;
    }

    public void setRecognizeNum(int recognizeNum) {
        this.recognizeNum = recognizeNum;
    }

    public int getSkinQuality() {
        return skinQuality;
    }

    public void setSkinQuality(int skinQuality) {
        this.skinQuality = skinQuality;
    }

    public int getFaceShape() {
        return faceShape;
    }

    public void setFaceShape(int faceShape) {
        this.faceShape = faceShape;
    }

    public byte[] getData1k() {
        return data1k;
    }

    public void setData1k(byte[] data1k) {
        this.data1k = data1k;
    }

    public byte[] getData10k() {
        return data10k;
    }

    public void setData10k(byte[] data10k) {
        this.data10k = data10k;
    }

    public boolean isErrorFace() {
        return isErrorFace;
    }

    public void setErrorFace(boolean errorFace) {
        isErrorFace = errorFace;
    }

    /** 137 landmarks moved by an effect (null when no effect moved them). */
    public float[] getEffectLandMark137() {
        return effectLandMark137;
    }

    public void setEffectLandMark137(float[] effectLandMark137) {
        this.effectLandMark137 = effectLandMark137;
    }

    /** The 137 landmarks after the face warp, drawn instead of the detected ones when set. */
    public float[] getWarpLandmark137() {
        return warpLandmark137;
    }

    public void setWarpLandmark137(float[] warpLandmark137) {
        this.warpLandmark137 = warpLandmark137;
    }

    /**
     * GL rectangles around the left and right eye (104-point landmarks 39..50 and 51..62). Null
     * without landmarks.
     */
    public RectF[] getEyeBoundBox() {
        // Only pointLandMark104 decides this check. If landMark104 is set but pointLandMark104 is
        // not, the method still returns null. The check runs before either FaceTriangulation call
        // reads the array.
        if (pointLandMark104 == null) {
            return null;
        }
        // Each call builds a new two-element array, with the left eye at [0] and the right eye at
        // [1]. Only the first rectangle of each FaceTriangulation result is kept, and the third
        // argument is null in both calls.
        return new RectF[]{
                FaceTriangulation.getFaceLocalBoundingBox(pointLandMark104, LEFT_EYE, null)[0],
                FaceTriangulation.getFaceLocalBoundingBox(pointLandMark104, RIGHT_EYE, null)[0]};
    }

    /**
     * The face mesh of the 104-point landmarks: [0] GL positions, [1] the same points in 0..1,
     * [2] the matching texture coordinates of the reference face. Null without landmarks.
     */
    public float[][] getFaceArray() {
        // When pointLandMark104 is missing, null is returned and the cached faceArray is left
        // untouched, so the old mesh is not handed out.
        if (pointLandMark104 == null) {
            return null;
        }
        // The previous result is passed back as the third argument only when it exists and has
        // three rows. The first call, or a cache of another length, passes null. Whatever
        // FaceTriangulation returns then becomes the new cache.
        faceArray = FaceTriangulation.getFaceTriangulation(pointLandMark104, FaceTriangulation.FACE_104,
                faceArray != null && faceArray.length == 3 ? faceArray : null);
        return faceArray;
    }

    /** As getFaceArray, for the 137-point landmarks. */
    public float[][] getFaceArray137() {
        // Follows the same rule as getFaceArray, but checks pointLandMark137.
        if (pointLandMark137 == null) {
            return null;
        }
        // Uses the FACE_137 layout and its own cache, so the 104-point and 137-point meshes never
        // share an array through this class.
        faceArray137 = FaceTriangulation.getFaceTriangulation(pointLandMark137, FaceTriangulation.FACE_137,
                faceArray137 != null && faceArray137.length == 3 ? faceArray137 : null);
        return faceArray137;
    }
}
