/*
 * Holds capture, network, beauty and detector values in one eagerly built instance. The ten
 * feature time costs, captureFrame and resetFeatureTimeCost all use the instance lock. The
 * network, camera, beauty and face values have plain accessors with no lock. String values start
 * empty rather than null, so a record can read them before anyone sets them.
 */
package com.talvetra.medialog;

/**
 * Shared state that the camera and beauty code report and the push/pull log records read: network,
 * camera, beauty levels, detector use and per-feature time costs.
 */
public class MediaStatisticModel {

    private static final MediaStatisticModel INSTANCE = new MediaStatisticModel();

    private String wifiOrOther = "";
    private long signalStrength;
    /**
     * exitReason is the only int among the numeric counters; the others are longs, except the four
     * beauty levels, which are floats.
     */
    private int exitReason;
    private long captureFrame;
    private long bid;
    private String gestureInfo = "";
    private float faceSmooth;
    private float faceLighting;
    private float bigEye;
    private float thinFace;
    private long cameraId;
    private long useCamera2;
    private long useDoki;
    private boolean haveFaces;
    private String faceRect = "";
    private String cameraFocusPosition = "";
    private String cameraExposurePosition = "";
    private String cameraISO = "";
    private String filterName = "";
    // feature time costs, cleared at every start and watch record
    private long bodyDetect;
    private long expressDetect;
    private long gestureDetect;
    private long imageDetect;
    private long faceDetect;
    /**
     * Three costs are paired with a count: faceDetect with faceDetectCount, filterCost with
     * filterCount, and cpuProcessCost with cpuProcessCount. After a reset both halves are 0, so an
     * average taken from a pair must check the count for 0.
     */
    private long faceDetectCount;
    private long filterCost;
    private long filterCount;
    private long cpuProcessCost;
    private long cpuProcessCount;

    public static MediaStatisticModel getInstance() {
        return INSTANCE;
    }

    /**
     * Clears all ten fields under the instance lock, so any single synchronized getter sees either
     * the old value or 0. Reading several getters in a row is not atomic, and a reset between them
     * can mix old values with zeros.
     */
    public synchronized void resetFeatureTimeCost() {
        bodyDetect = 0;
        expressDetect = 0;
        gestureDetect = 0;
        imageDetect = 0;
        faceDetect = 0;
        faceDetectCount = 0;
        filterCost = 0;
        filterCount = 0;
        cpuProcessCost = 0;
        cpuProcessCount = 0;
    }

    /**
     * These accessors take no lock and the fields are not volatile, so this class gives no
     * visibility guarantee between the thread that writes a value and another that reads it.
     */
    public String getWifiOrOther() { return wifiOrOther; }
    public void setWifiOrOther(String wifiOrOther) { this.wifiOrOther = wifiOrOther; }
    public long getSignalStrength() { return signalStrength; }
    public void setSignalStrength(long signalStrength) { this.signalStrength = signalStrength; }
    public int getExitReason() { return exitReason; }
    public void setExitReason(int exitReason) { this.exitReason = exitReason; }
    /**
     * Read under the same lock as the time costs.
     */
    public synchronized long getCaptureFrame() { return captureFrame; }
    public long getBid() { return bid; }
    public void setBid(long bid) { this.bid = bid; }
    public String getGestureInfo() { return gestureInfo; }
    public void setGestureInfo(String gestureInfo) { this.gestureInfo = gestureInfo; }
    public float getFaceSmooth() { return faceSmooth; }
    public void setFaceSmooth(float faceSmooth) { this.faceSmooth = faceSmooth; }
    public float getFaceLighting() { return faceLighting; }
    public void setFaceLighting(float faceLighting) { this.faceLighting = faceLighting; }
    public float getBigEye() { return bigEye; }
    public void setBigEye(float bigEye) { this.bigEye = bigEye; }
    public float getThinFace() { return thinFace; }
    public void setThinFace(float thinFace) { this.thinFace = thinFace; }
    public long getCameraId() { return cameraId; }
    public void setCameraId(long cameraId) { this.cameraId = cameraId; }
    public long getUseCamera2() { return useCamera2; }
    public void setUseCamera2(long useCamera2) { this.useCamera2 = useCamera2; }
    public long getUseDoki() { return useDoki; }
    public void setUseDoki(long useDoki) { this.useDoki = useDoki; }
    public boolean getHaveFaces() { return haveFaces; }
    public void setHaveFaces(boolean haveFaces) { this.haveFaces = haveFaces; }
    public String getFaceRect() { return faceRect; }
    public void setFaceRect(String faceRect) { this.faceRect = faceRect; }
    public String getCameraFocusPosition() { return cameraFocusPosition; }
    public void setCameraFocusPosition(String p) { this.cameraFocusPosition = p; }
    public String getCameraExposurePosition() { return cameraExposurePosition; }
    public void setCameraExposurePosition(String p) { this.cameraExposurePosition = p; }
    public String getCameraISO() { return cameraISO; }
    public void setCameraISO(String cameraISO) { this.cameraISO = cameraISO; }
    public String getFilterName() { return filterName; }
    public void setFilterName(String filterName) { this.filterName = filterName; }
    /**
     * Each getter locks separately, so a record built from several of these is not a single
     * consistent snapshot.
     */
    public synchronized long getBodyDetect() { return bodyDetect; }
    public synchronized long getExpressDetect() { return expressDetect; }
    public synchronized long getGestureDetect() { return gestureDetect; }
    public synchronized long getImageDetect() { return imageDetect; }
    public synchronized long getFaceDetect() { return faceDetect; }
    public synchronized long getFaceDetectCount() { return faceDetectCount; }
    public synchronized long getFilterCost() { return filterCost; }
    public synchronized long getFilterCount() { return filterCount; }
    public synchronized long getCpuProcessCost() { return cpuProcessCost; }
    public synchronized long getCpuProcessCount() { return cpuProcessCount; }
}
