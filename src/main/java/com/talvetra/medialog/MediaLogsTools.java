/*
 * Builds media-quality log records for stream playback (pull) and publishing (push). Each fill
 * method copies counters from a per-session stats object into a record object, adding device
 * readings from shared singletons (network type, signal, CPU, memory, battery, FPS) where the
 * record needs them. It returns the record's toString, or null when either argument is null. Watch
 * methods run periodically: they report the change against pre_* snapshots kept on the session
 * object, then move those snapshots forward, so each report covers only the span since the
 * previous call. Start/stop pairs share timing fields on the session object, so a start must be
 * filled before its stop. Several start/stop/init methods call reset on the session object once
 * they have read it. The remaining helpers produce an MD5 hex string, read the DNS system
 * property, join log fields, pick a random number, and report the manufacturer and model,
 * URL-encoding them when they hold control or non-ASCII characters.
 */
package com.talvetra.medialog;

import android.os.Build;
import android.text.TextUtils;

import com.talvetra.medialog.hw.EncoderDebugger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * log V2 tools
 */
public final class MediaLogsTools {

    /**
     * One generator shared by all callers of getRandomNumber; java.util.Random is safe to call
     * from several threads.
     */
    private static Random randomSeed = new Random();
    /**
     * Checked first by getManufacturer: when non-empty it is returned as is, and the Build lookup
     * and encoding are skipped.
     */
    private static String manufacturer = null;
    /**
     * Checked first by getModle in the same way: a non-empty value bypasses Build.MODEL and
     * encoding.
     */
    private static String model = null;

    /**
     * Private so the class stays a holder of static helpers and is never instantiated.
     */
    private MediaLogsTools() {
    }

    /**
     * Fills a buffering-start record. It also stamps the session object with the start time that
     * fillBufferStopV2 later uses to compute the buffering duration.
     */
    public static String fillBufferStartV2(MediaLogsValOfPull object,
                                           MediaLogsType.bufferStartV2 bufferStart) {
        if (object == null || bufferStart == null) {
            return null;
        }

        // The timestamp is read once and reused below for bufferStartTimeing, so the record and
        // the session hold the same value.
        bufferStart.timestamp = System.currentTimeMillis();
        bufferStart.videoCache = object.vCacheDuration;
        bufferStart.audioCache = object.aCacheDuration;
        bufferStart.transferType = object.transferType;

        String ip = object.getCdnip();
        bufferStart.cdnip = ip;

        // Network type and signal strength come from the process-wide statistics singleton, not
        // from the session object.
        bufferStart.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        bufferStart.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        bufferStart.speedDetailData = object.bufferSpeed;

        // This value is what the matching stop record subtracts from. If the stop is filled
        // without a prior start, the duration is measured from whatever value was last stored
        // here.
        object.bufferStartTimeing = bufferStart.timestamp;

        return bufferStart.toString();
    }

    /**
     * Fills the buffering-stop record that matches fillBufferStartV2, adding how long buffering
     * lasted.
     */
    public static String fillBufferStopV2(MediaLogsValOfPull object,
                                          MediaLogsType.bufferStopV2 bufferStop) {
        if (object == null || bufferStop == null) {
            return null;
        }

        bufferStop.timestamp = System.currentTimeMillis();
        // Elapsed buffering time in ms. For example, a start stamped at 10000 and a stop at 12500
        // give a duration of 2500.
        bufferStop.duration = bufferStop.timestamp - object.bufferStartTimeing;
        bufferStop.videoCache = object.vCacheDuration;
        bufferStop.audioCache = object.aCacheDuration;
        bufferStop.transferType = object.transferType;

        String ip = object.getCdnip();
        bufferStop.cdnip = ip;

        bufferStop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        bufferStop.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();

        return bufferStop.toString();
    }

    /**
     * Fills a dropped-frame start record with only the time and the current video and audio cache
     * durations. No device or network readings are added.
     */
    public static String fillDropFrameStartV2(MediaLogsValOfPull object,
                                              MediaLogsType.dropFrameStartV2 dropFrameStart) {
        if (object == null || dropFrameStart == null) {
            return null;
        }

        dropFrameStart.timestamp = System.currentTimeMillis();
        dropFrameStart.videoCache = object.vCacheDuration;
        dropFrameStart.audioCache = object.aCacheDuration;

        return dropFrameStart.toString();
    }

    /**
     * Mirror of fillDropFrameStartV2 for the end of a dropped-frame span, with the same fields.
     */
    public static String fillDropFrameStopV2(MediaLogsValOfPull object,
                                             MediaLogsType.dropFrameStopV2 dropFrameStop) {
        if (object == null || dropFrameStop == null) {
            return null;
        }

        dropFrameStop.timestamp = System.currentTimeMillis();
        dropFrameStop.videoCache = object.vCacheDuration;
        dropFrameStop.audioCache = object.aCacheDuration;

        return dropFrameStop.toString();
    }

    /**
     * Records the cache level both before and after a buffer drop. The start values come from the
     * separate vCacheDurationStart and aCacheDurationStart fields, and the end values from the
     * live cache durations.
     */
    public static String fillPullBufferDropV2(MediaLogsValOfPull object,
                                              MediaLogsType.pullBufferDropV2 pullBufferDrop) {
        if (object == null || pullBufferDrop == null) {
            return null;
        }

        pullBufferDrop.timestamp = System.currentTimeMillis();
        pullBufferDrop.startvideoCache = object.vCacheDurationStart;
        pullBufferDrop.startaudioCache = object.aCacheDurationStart;
        pullBufferDrop.endaudioCache = object.aCacheDuration;
        pullBufferDrop.endvideoCache = object.vCacheDuration;

        return pullBufferDrop.toString();
    }

    /**
     * Marks the start of a pull session. It stamps the session object's timestamp, which
     * fillPullStopV2 later uses to compute playDuration.
     */
    public static String fillPullInitV2(MediaLogsValOfPull object,
                                        MediaLogsType.pullInitV2 pullInit) {
        if (object == null || pullInit == null) {
            return null;
        }

        // Assigned on the session object as well as the record, because the stop record measures
        // play time from this field.
        object.timestamp = System.currentTimeMillis();

        pullInit.timestamp = object.timestamp;
        pullInit.url = object.url;

        // Called only after the URL and timestamp have been copied into the record, so the record
        // keeps the values read before the reset.
        object.reset();

        return pullInit.toString();
    }

    /**
     * Fills the pull-start record with first-frame timing (connect, receive, decode and render
     * durations for video and audio), stream details, and device capability flags.
     */
    public static String fillPullStartV2(MediaLogsValOfPull object,
                                         MediaLogsType.pullStartV2 pullStart) {
        if (object == null || pullStart == null) {
            return null;
        }

        pullStart.timestamp = System.currentTimeMillis();

        // 连接成功的节点域名
        String ip = object.getCdnip();
        pullStart.cdnip = ip;

        // 拿到连接状态
        pullStart.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        pullStart.metaTime = object.metaTime;
        pullStart.connDuration = object.connDuration;
        pullStart.vFirstReceiveDuration = object.vFirstReceiveDuration;
        pullStart.aFirstReceiveDuration = object.aFirstReceiveDuration;

        pullStart.vFirstDecodeDuration = object.vFirstDecodeDuration;
        pullStart.aFirstDecodeDuration = object.aFirstDecodeDuration;

        pullStart.vFirstRenderDuration = object.vFirstRenderDuration;
        pullStart.aFirstRenderDuration = object.aFirstRenderDuration;

        pullStart.streamCount = object.streamCount;
        pullStart.url = object.url;

        // Passes false with the HEVC MIME type and stores the result as isSupportHevcDecoder. The
        // boolean is turned into 1 or 0 for the record.
        boolean flag = EncoderDebugger.isCodecSupportedTypes(false, "video/hevc");
        pullStart.isSupportHevcDecoder = (flag == true ? 1 : 0);
        // The boolean hardware-decoder flag is stored as 1 or 0, the same way as the HEVC flag
        // above.
        pullStart.isHardwareDecoder = (object.isHardwareDecoder ? 1 : 0);
        // The local IP address is taken from the battery metrics singleton, not from the session
        // object.
        pullStart.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
        pullStart.videoFirstIDRHasMomoSei = object.videoFirstIDRHasMomoSei;
        pullStart.ipAddrOfCDN = object.ipAddrOfCDN;
        pullStart.ipAddrOfClient = object.ipAddrOfClient;
        pullStart.isSimulators = object.isSimulators;
        pullStart.openDecoderCost = object.openDecoderCost;

        return pullStart.toString();
    }

    /**
     * Fills the pull-stop record with the error code, total play time, endpoint details and total
     * received bytes, then resets the session object.
     */
    public static String fillPullStopV2(MediaLogsValOfPull object,
                                        MediaLogsType.pullStopV2 pullStop) {
        if (object == null || pullStop == null) {
            return null;
        }

        pullStop.timestamp = System.currentTimeMillis();
        pullStop.errcode = object.errcode;
        // Milliseconds since object.timestamp, the field fillPullInitV2 assigns. The clock is read
        // a second time here, so this can be a millisecond later than pullStop.timestamp.
        pullStop.playDuration = System.currentTimeMillis() - object.timestamp;

        String ip = object.getCdnip();
        pullStop.cdnip = ip;

        pullStop.url = object.url;
        pullStop.dnsIp = object.dnsIp;
        pullStop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        pullStop.transferType = object.transferType;
        pullStop.isSimulators = object.isSimulators;
        pullStop.receiveSize = object.receiveSize;
        pullStop.sentPullStart = object.sentPullStart;

        pullStop.speedDetailData = object.speedDetailData;

        // The session object is reset only after every field has been copied into the record.
        object.reset();

        return pullStop.toString();
    }

    /**
     * Periodic pull report. The byte, decode and render counters are sent as the change since the
     * previous watch call, and the stored snapshots are then moved forward.
     */
    public static String fillPullWatchV2(MediaLogsValOfPull object,
                                         MediaLogsType.pullWatchV2 pullWatch) {
        if (object == null || pullWatch == null) {
            return null;
        }

        pullWatch.timestamp = System.currentTimeMillis();

        // Each delta is computed before its snapshot is overwritten. For example, receiveSize 5000
        // with pre_receiveSize 3000 reports 2000 and stores 5000 as the new snapshot. These deltas
        // are not clamped, so a counter that drops below its snapshot gives a negative value.
        pullWatch.receiveSize = object.receiveSize - object.pre_receiveSize;
        pullWatch.vReceiveSize = object.vReceiveSize - object.pre_vReceiveSize;
        pullWatch.aReceiveSize = object.aReceiveSize - object.pre_aReceiveSize;
        object.pre_receiveSize = object.receiveSize;
        object.pre_vReceiveSize = object.vReceiveSize;
        object.pre_aReceiveSize = object.aReceiveSize;

        // The cache durations are current levels, not deltas, so they are copied directly.
        pullWatch.vCacheDuration = object.vCacheDuration;
        pullWatch.aCacheDuration = object.aCacheDuration;

        // Same pattern as the byte counters: subtract the previous snapshot, then store the
        // current value for the next call.
        pullWatch.vDecodeCount = object.vDecodeCount - object.pre_vDecodeCount;
        pullWatch.aDecodeCount = object.aDecodeCount - object.pre_aDecodeCount;
        pullWatch.vRenderCount = object.vRenderCount - object.pre_vRenderCount;
        pullWatch.aRenderSize = object.aRenderSize - object.pre_aRenderSize;
        object.pre_vDecodeCount = object.vDecodeCount;
        object.pre_aDecodeCount = object.aDecodeCount;
        object.pre_vRenderCount = object.vRenderCount;
        object.pre_aRenderSize = object.aRenderSize;

        // cpu and mem hold the core count and total memory. mCpu and mMem below take the separate
        // getCpu and getMem readings.
        pullWatch.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        pullWatch.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

        pullWatch.videoFrameRate = object.videoFrameRate;
        // Both bitrates are always reported as zero in this record.
        pullWatch.audioBitrate = 0;
        pullWatch.videoBitrate = 0;
        pullWatch.playbackDelay = object.playbackDelay;
        pullWatch.audioSampleRate = object.audioSampleRate;

        pullWatch.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        pullWatch.mMem = MemAndCpuStatistics.getInstance().getMem();

        pullWatch.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        pullWatch.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        pullWatch.videowidth = object.videowidth;
        pullWatch.videoheight = object.videoheight;

        pullWatch.businessType = object.businessType;
        pullWatch.transferType = object.transferType;

        // Records the running watch count and then increments it, so the first report carries the
        // starting value and each later report carries one more.
        pullWatch.physMem = object.watchCount++;
        pullWatch.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // This counter's delta is clamped, so a value below the snapshot is reported as 0 instead
        // of a negative number.
        long videoPackDontHasMomoSeiCount = object.videoPackDontHasMomoSeiCount - object.pre_videoPackDontHasMomoSeiCount;
        pullWatch.videoPackDontHasMomoSeiCount = videoPackDontHasMomoSeiCount < 0 ? 0 : videoPackDontHasMomoSeiCount;
        object.pre_videoPackDontHasMomoSeiCount = object.videoPackDontHasMomoSeiCount;

        // System FPS is filled only when the config enables it; otherwise the record keeps
        // whatever those fields already held. systemFPS5 is the FPS divided by 5, so 60 gives 12.
        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            pullWatch.systemFPS = FPSMonitor.get().getFPS();
            pullWatch.systemFPS5 = pullWatch.systemFPS / 5;
        }
        // The frame rate is cleared after it is copied, so the next report shows only what is
        // gathered after this call.
        object.videoFrameRate = 0;
        // Logs the value copied into the record; the session field has already been cleared by
        // this point.
        MediaDebugLog.d("buffercheckcount", "fillPullWatchV2 object.videoFrameRate " + pullWatch.videoFrameRate);
        return pullWatch.toString();
    }

    /**
     * Fills the v3 pull-start record from the push-side session object with join time, audio
     * render time, decoder type and channel identity.
     */
    public static String fillV3PullStart(MediaLogsValOfPush object, MediaLogsType.V3PullStart pullStart) {
        if (object == null || pullStart == null) {
            return null;
        }

        pullStart.timestamp = System.currentTimeMillis();

        // 拿到连接状态
        pullStart.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        pullStart.joinDuration = object.joinDuration;
        pullStart.audioRenderTime = object.audioRenderTime;
        pullStart.isHardDecoder = object.isHardDecoder;
        pullStart.userid = object.userid;
        pullStart.channelID = object.channelID;
        pullStart.serverIP = object.serverIp;
        pullStart.isSimulators = object.isSimulators;
        pullStart.isDynamicKey = object.isDynamicChannelKey;

        // Clears the statistics singleton's feature timing once this record has been built.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return pullStart.toString();
    }

    // logv3
    public static String fillV3PullStop(MediaLogsValOfPush object, MediaLogsType.V3PullStop pullStop) {
        if (object == null || pullStop == null) {
            return null;
        }

        pullStop.timestamp = System.currentTimeMillis();

        pullStop.errcode = object.errcode;
        pullStop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        pullStop.receivesize = object.receiveSize;
        pullStop.duration = object.duration;

        pullStop.userid = object.userid;
        pullStop.channelID = object.channelID;
        pullStop.serverIP = object.serverIp;
        pullStop.isSimulators = object.isSimulators;

        // The reset comes after every read, so the record keeps the values from before the reset.
        object.reset();

        return pullStop.toString();
    }

    // logv3
    public static String fillV3PullWatch(MediaLogsValOfPush object, MediaLogsType.V3PullWatch pullWatch) {
        if (object == null || pullWatch == null) {
            return null;
        }

        pullWatch.timestamp = System.currentTimeMillis();

        pullWatch.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        pullWatch.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

        pullWatch.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        pullWatch.mMem = MemAndCpuStatistics.getInstance().getMem();

        pullWatch.avFlag = object.avFlag;

        long aReceivedSize = object.aReceiveSize - object.pre_aReceiveSize;
        long vReceivedSize = object.vReceiveSize - object.pre_vReceiveSize;

        // Clamping makes a counter that fell below its snapshot report 0. For example, audio 100
        // below its snapshot and video 300 above give a total of 300, not 200.
        pullWatch.aReceiveSize = (aReceivedSize > 0 ? aReceivedSize : 0);
        pullWatch.vReceiveSize = (vReceivedSize > 0 ? vReceivedSize : 0);
        pullWatch.receiveSize = pullWatch.vReceiveSize + pullWatch.aReceiveSize;

        pullWatch.sdkVersion = object.sdkVersion;
        pullWatch.audioPlayLag = object.audioPlayLag;
        pullWatch.pullDetailData = object.pullDetailData;
        pullWatch.businessType = object.businessType;

        pullWatch.userid = object.userid;
        pullWatch.channelID = object.channelID;

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            pullWatch.systemFPS = FPSMonitor.get().getFPS();
            pullWatch.systemFPS5 = pullWatch.systemFPS / 5;
        }

        pullWatch.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        pullWatch.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();
        // Reports the running watch count and then increments it, as in the other watch methods.
        pullWatch.physMem = object.watchCount++;

        // The snapshots advance only after the deltas above have been computed from the old
        // values.
        object.pre_vReceiveSize = object.vReceiveSize;
        object.pre_aReceiveSize = object.aReceiveSize;

        // The audio lag is cleared after being reported, so each report carries only the lag
        // gathered since the previous call.
        object.audioPlayLag = 0;

        return pullWatch.toString();
    }

    // logv3
    public static String fillV3PushStart(MediaLogsValOfPush object, MediaLogsType.V3PushStart pushStart) {
        if (object == null || pushStart == null) {
            return null;
        }

        pushStart.timestamp = System.currentTimeMillis();

        pushStart.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        pushStart.joinDuration = object.joinDuration;
        pushStart.codecType = object.codecType;

        pushStart.videoWidth = object.videoWidth;
        pushStart.videoHeight = object.videoHeight;

        pushStart.url = object.pushUrl;

        pushStart.cdnVideoWidth = object.cdnVideoWidth;
        pushStart.cdnVideoHeight = object.cdnVideoHeight;
        pushStart.userid = object.userid;
        pushStart.channelID = object.channelID;
        pushStart.serverIP = object.serverIp;

        pushStart.isSimulators = object.isSimulators;

        pushStart.isUdpLink = object.isUdpLink;
        pushStart.businessType = object.businessType;
        pushStart.isDynamicKey = object.isDynamicChannelKey;

        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        return pushStart.toString();
    }

    /**
     * Fills the v3 push-stop record. If the session reported no error, it falls back to the exit
     * reason held by the statistics singleton.
     */
    public static String fillV3PushStop(MediaLogsValOfPush object, MediaLogsType.V3PushStop pushStop) {
        if (object == null || pushStop == null) {
            return null;
        }

        pushStop.timestamp = System.currentTimeMillis();

        pushStop.errcode = object.errcode;

        pushStop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        pushStop.sendsize = object.sendsize;
        pushStop.url = object.pushUrl;

        pushStop.duration = object.duration;
        pushStop.userid = object.userid;
        pushStop.channelID = object.channelID;
        pushStop.serverIP = object.serverIp;

        pushStop.isSimulators = object.isSimulators;
        pushStop.isUdpLink = object.isUdpLink;
        pushStop.businessType = object.businessType;

        // The exit reason is used only when the session's own error code is 0. For example,
        // session code 0 with exit reason 5 reports 5, while session code 3 keeps 3.
        int errCode = MediaStatisticModel.getInstance().getExitReason();
        if (pushStop.errcode == 0 && errCode != 0) {
            pushStop.errcode = errCode;
        }

        object.reset();

        return pushStop.toString();
    }

    // logv3
    public static String fillV3PushWatch(MediaLogsValOfPush object, MediaLogsType.V3PushWatch pushWatch) {
        if (object == null || pushWatch == null) {
            return null;
        }

        pushWatch.timestamp = System.currentTimeMillis();

        // The capture frame count is refreshed from the statistics singleton before the deltas, so
        // the delta below uses the latest value.
        object.vCaptureCount = MediaStatisticModel.getInstance().getCaptureFrame();

        // All six deltas are computed before any snapshot is updated. Each one is clamped so a
        // zero or negative change is reported as 0.
        long aCaptureSize = object.aCaptureSize - object.pre_aCaptureSize;
        long vCaptureCount = object.vCaptureCount - object.pre_vCaptureCount;
        long aEncodeSize = object.aEncodeSize - object.pre_aEncodeSize;
        long vEncodeSize = object.vEncodeSize - object.pre_vEncodeSize;
        long vEncodeCount = object.vEncodeCount - object.pre_vEncodeCount;
        long sendSize = object.sendsize - object.pre_sendsize;

        pushWatch.aCaptureSize = (aCaptureSize <= 0 ? 0 : aCaptureSize);
        pushWatch.vCaptureCount = (vCaptureCount <= 0 ? 0 : vCaptureCount);

        pushWatch.aEncodeSize = (aEncodeSize <= 0 ? 0 : aEncodeSize);
        pushWatch.vEncodeSize = (vEncodeSize <= 0 ? 0 : vEncodeSize);
        pushWatch.vEncodeCount = (vEncodeCount <= 0 ? 0 : vEncodeCount);
        pushWatch.sendSize = (sendSize <= 0 ? 0 : sendSize);

        // The snapshots move forward only after the clamped deltas have been stored in the record.
        object.pre_aCaptureSize = object.aCaptureSize;
        object.pre_vCaptureCount = object.vCaptureCount;
        object.pre_aEncodeSize = object.aEncodeSize;
        object.pre_vEncodeSize = object.vEncodeSize;
        object.pre_vEncodeCount = object.vEncodeCount;
        object.pre_sendsize = object.sendsize;

        pushWatch.conferenceType = object.conferenceType;
        pushWatch.audioBitrate = object.audioBitrate;
        pushWatch.videoBitrate = object.videoBitrate;
        pushWatch.videoFramerate = object.videoFramerate;
        pushWatch.videowidth = object.videoWidth;
        pushWatch.videoheight = object.videoHeight;
        pushWatch.avFlag = object.avFlag;

        // The receive deltas follow the same subtract, clamp, then advance pattern. The total is
        // the sum of the two clamped parts.
        long vReceivedSize = object.vReceiveSize - object.pre_vReceiveSize;
        long aReceivedSize = object.aReceiveSize - object.pre_aReceiveSize;

        pushWatch.vReceiveSize = (vReceivedSize <= 0 ? 0 : vReceivedSize);
        pushWatch.aReceiveSize = (aReceivedSize <= 0 ? 0 : aReceivedSize);
        pushWatch.receiveSize = pushWatch.vReceiveSize + pushWatch.aReceiveSize;

        object.pre_vReceiveSize = object.vReceiveSize;
        object.pre_aReceiveSize = object.aReceiveSize;

        pushWatch.sdkVersion = object.sdkVersion;

        pushWatch.pullDetailData = object.pullDetailData;
        pushWatch.gopDuration = object.gopDuration;
        pushWatch.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        pushWatch.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
        pushWatch.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        pushWatch.mMem = MemAndCpuStatistics.getInstance().getMem();

        pushWatch.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        pushWatch.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        pushWatch.businessType = object.businessType;

        // The beauty values are cast to long without scaling, so a fractional level such as 0.5
        // becomes 0. fillV2PushWatch scales by 100 first.
        pushWatch.smoothing = (long) MediaStatisticModel.getInstance().getFaceSmooth();
        pushWatch.whiten = (long) MediaStatisticModel.getInstance().getFaceLighting();
        pushWatch.bigEye = (long) MediaStatisticModel.getInstance().getBigEye();
        pushWatch.thinFace = (long) MediaStatisticModel.getInstance().getThinFace();
        // The lowPowerMode field is filled with the camera id.
        pushWatch.lowPowerMode = MediaStatisticModel.getInstance().getCameraId();

        pushWatch.capWidth = object.capWidth;
        pushWatch.capHeight = object.capHeight;
        pushWatch.bodyDetect = MediaStatisticModel.getInstance().getBodyDetect();
        pushWatch.expressDetect = MediaStatisticModel.getInstance().getExpressDetect();
        pushWatch.gestureDetect = MediaStatisticModel.getInstance().getGestureDetect();
        pushWatch.imageSeg = MediaStatisticModel.getInstance().getImageDetect();
        pushWatch.useDoki = MediaStatisticModel.getInstance().getUseDoki();
        pushWatch.videoMute = object.videoMute;
        pushWatch.audioMute = object.audioMute;

        pushWatch.userid = object.userid;
        pushWatch.channelID = object.channelID;
        pushWatch.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        pushWatch.physMem = object.watchCount++;

        // Face-detection and filter counts and costs are read here, before resetFeatureTimeCost
        // clears them at the end of the method.
        pushWatch.faceDetectionCount = MediaStatisticModel.getInstance().getFaceDetectCount();
        pushWatch.faceDetectionDuration = MediaStatisticModel.getInstance().getFaceDetect();
        pushWatch.gpuVideoProcessingCount = MediaStatisticModel.getInstance().getFilterCount();
        pushWatch.gpuVideoProcessingDuration = MediaStatisticModel.getInstance().getFilterCost();

        // The user-set bitrates are divided by 1000, so 64000 becomes 64.
        pushWatch.audioBitrateSetByUser = object.audioBitrateSetByUser / 1000;
        pushWatch.videoBitrateSetByuser = object.videoBitrateSetByuser / 1000;

        // The audio level is scaled by 100 and truncated, so 0.457 becomes 45.
        pushWatch.micVolume = (int) (object.masterAudioLevel * 100);

        // The per-stream send deltas are clamped at zero and their snapshots advanced, the same
        // way as sendSize above.
        long aSendSize = object.aSendSize - object.pre_aSendSize;
        long vSendSize = object.vSendSize - object.pre_vSendSize;

        pushWatch.aSendSize = (aSendSize <= 0 ? 0 : aSendSize);
        pushWatch.vSendSize = (vSendSize <= 0 ? 0 : vSendSize);

        object.pre_aSendSize = object.aSendSize;
        object.pre_vSendSize = object.vSendSize;

        pushWatch.transOpt = object.transOpt;
        pushWatch.haveFaces = MediaStatisticModel.getInstance().getHaveFaces() ? 1 : 0;
        pushWatch.audioDynamicBitrate = object.audioDynamicBitrate;
        pushWatch.cameraFaceRect = MediaStatisticModel.getInstance().getFaceRect();
        pushWatch.cameraFocusPoint = MediaStatisticModel.getInstance().getCameraFocusPosition();
        pushWatch.cameraExposurePoint = MediaStatisticModel.getInstance().getCameraExposurePosition();
        pushWatch.cameraISO = MediaStatisticModel.getInstance().getCameraISO();
        pushWatch.cameraLutName = MediaStatisticModel.getInstance().getFilterName();

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            pushWatch.systemFPS = FPSMonitor.get().getFPS();
            pushWatch.systemFPS5 = pushWatch.systemFPS / 5;
        }
        pushWatch.isUdpLink = object.isUdpLink;
        pushWatch.isCamera2 = MediaStatisticModel.getInstance().getUseCamera2();

        // Counts the reports with no bytes sent. It uses the clamped delta, so a counter that went
        // backwards also counts as zero.
        if(pushWatch.sendSize == 0){
            object.sendSize0cnt++;
        }

        // Clears the feature timing after all of its values have been read into the record.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return pushWatch.toString();
    }

    // logv2
    public static String fillV2PushStart(MediaLogsValOfPush object,
                                         MediaLogsType.V2PushStart pushStart) {
        if (object == null || pushStart == null) {
            return null;
        }

        pushStart.timestamp = System.currentTimeMillis();

        //candidate压缩节点域名/ip
        String ip = object.serverIp;
        // The cdnip field is filled from the session's serverIp rather than from getCdnip as the
        // pull methods do.
        pushStart.cdnip = ip;

        //串流连接耗时
        pushStart.connduration = object.connduration;
        //编码耗时
        pushStart.aFirstEncodeDuration = object.aFirstEncodeDuration;
        pushStart.vFirstEncodeDuration = object.vFirstEncodeDuration;
        //首次发流耗时
        pushStart.firstSendDuration = object.firstSendDuration;
        //拿到连接状态
        pushStart.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        //默认直接为0
        pushStart.codecType = 0l;
        //推送地址
        pushStart.url = object.pushUrl;
        //是否视频聊天
        pushStart.videocall = object.videocall;
        // A fixed placeholder address, not a value taken from the session.
        pushStart.videocallServerIP = "0.0.0.0";

        pushStart.videoWidth = object.videoWidth;
        pushStart.videoHeight = object.videoHeight;
        // Passes true with the HEVC MIME type and stores the result as 1 or 0 in
        // isSupportHevcEncoder.
        pushStart.isSupportHevcEncoder = (EncoderDebugger.isCodecSupportedTypes(true, "video/hevc") == true ? 1l : 0l);

        pushStart.cdnVideoWidth = object.cdnVideoWidth;
        pushStart.cdnVideoHeight = object.cdnVideoHeight;
        pushStart.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
        pushStart.isSimulators = object.isSimulators;
        pushStart.businessType = object.businessType;

        // The reset happens after all reads, so the returned string reflects the values from
        // before the reset.
        object.reset();

        return pushStart.toString();
    }

    //logv2
    public static String fillV2PushStop(MediaLogsValOfPush object,
                                        MediaLogsType.V2PushStop pushStop) {

        if (object == null || pushStop == null) {
            return null;
        }

        pushStop.timestamp = System.currentTimeMillis();
        pushStop.errcode = object.errcode;
        pushStop.sendsize = object.sendsize;
        //candidate压缩节点域名/ip
        String ip = object.serverIp;
        pushStop.cdnip = ip;

        pushStop.url = object.pushUrl;
        pushStop.dnsIp = object.dnsIp;

        //推流时长(ms)
        pushStop.duration = object.duration;
        pushStop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        pushStop.isSimulators = object.isSimulators;
        pushStop.businessType = object.businessType;

        // The singleton's exit reason replaces the error code only when the session reported 0.
        int errCode = MediaStatisticModel.getInstance().getExitReason();
        if (pushStop.errcode == 0 && errCode != 0) {
            pushStop.errcode = errCode;
        }

        // The reset comes after every field is copied.
        object.reset();

        return pushStop.toString();
    }

    //logv2
    public static String fillV2PushWatch(MediaLogsValOfPush object,
                                         MediaLogsType.V2PushWatch pushWatch) {

        if (object == null || pushWatch == null) {
            return null;
        }

        pushWatch.timestamp = System.currentTimeMillis();
        // The capture frame count is refreshed from the statistics singleton before the delta, as
        // in the v3 watch.
        object.vCaptureCount = MediaStatisticModel.getInstance().getCaptureFrame();

        long aCaptureSize = object.aCaptureSize - object.pre_aCaptureSize;
        long vCaptureCount = object.vCaptureCount - object.pre_vCaptureCount;

        pushWatch.aCaptureSize = (aCaptureSize<=0?0:aCaptureSize);
        pushWatch.vCaptureCount = (vCaptureCount<=0?0:vCaptureCount);

        long aRawSize = object.aRawSize - object.pre_aRawSize;
        pushWatch.aRawSize = (aRawSize<=0?0:aRawSize);

        long aEncodeSize = object.aEncodeSize - object.pre_aEncodeSize;
        long vEncodeSize = object.vEncodeSize - object.pre_vEncodeSize;
        pushWatch.aEncodeSize = (aEncodeSize<=0?0:aEncodeSize);
        pushWatch.vEncodeSize = (vEncodeSize<=0?0:vEncodeSize);

        // The >0 test keeps positive deltas and maps zero or negative ones to 0, the same result
        // as the <=0 form used elsewhere.
        long vEncodeCount = object.vEncodeCount - object.pre_vEncodeCount;
        pushWatch.vEncodeCount = (vEncodeCount>0?vEncodeCount:0);


        // The cache sizes and counts are current levels, copied without differencing.
        pushWatch.aCacheSize = object.aCacheSize;
        pushWatch.vCacheSize = object.vCacheSize;

        pushWatch.vCacheCount = object.vCacheCount;

        long muxSize = object.muxSize - object.pre_muxSize;
        pushWatch.muxSize = (muxSize>0?muxSize:0);

        long sendSize = object.sendsize - object.pre_sendsize;
        pushWatch.sendSize = (sendSize<=0?0:sendSize);

        object.pre_aCaptureSize = object.aCaptureSize;
        object.pre_vCaptureCount = object.vCaptureCount;
        object.pre_aRawSize = object.aRawSize;
        object.pre_aEncodeSize = object.aEncodeSize;
        object.pre_vEncodeSize = object.vEncodeSize;
        object.pre_vEncodeCount = object.vEncodeCount;
        object.pre_muxSize = object.muxSize;
        // All of the pipeline snapshots are advanced together, after their deltas have been taken.
        object.pre_sendsize = object.sendsize;

        pushWatch.encodeDuration = object.encodeDuration;
        pushWatch.previewDuration = object.previewDuration;

        pushWatch.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        pushWatch.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

        pushWatch.avtimediff = object.avtimediff;
        pushWatch.pushdiff = object.pushdiff;
        pushWatch.cacheduration = object.cacheduration;
        pushWatch.conferenceType = object.conferenceType;

        pushWatch.faceDetectionCount = MediaStatisticModel.getInstance().getFaceDetectCount();
        pushWatch.faceDetectionDuration = MediaStatisticModel.getInstance().getFaceDetect();
        pushWatch.cpuVideoProcessingCount = MediaStatisticModel.getInstance().getCpuProcessCount();
        pushWatch.cpuVideoProcessingDuration = MediaStatisticModel.getInstance().getCpuProcessCost();
        pushWatch.gpuVideoProcessingCount = MediaStatisticModel.getInstance().getFilterCount();
        pushWatch.gpuVideoProcessingDuration = MediaStatisticModel.getInstance().getFilterCost();

        pushWatch.audioBitrate = object.audioBitrate;
        pushWatch.videoBitrate = object.videoBitrate;
        pushWatch.videoFramerate = object.videoFramerate;

        pushWatch.videoFreezeCount = object.videoFreezeCount;

        pushWatch.videowidth = object.videoWidth;
        pushWatch.videoheight = object.videoHeight;

        pushWatch.avFlag = object.avFlag;
        // roomtype is always reported as -1.
        pushWatch.roomtype = -1;

        // These receive deltas are not clamped, unlike the v3 versions, so a counter that drops
        // below its snapshot gives a negative value.
        pushWatch.receiveSize = object.receiveSize - object.pre_receiveSize;
        pushWatch.vReceiveSize = object.vReceiveSize - object.pre_vReceiveSize;
        pushWatch.aReceiveSize = object.aReceiveSize - object.pre_aReceiveSize;
        object.pre_receiveSize = object.receiveSize;
        object.pre_vReceiveSize = object.vReceiveSize;
        object.pre_aReceiveSize = object.aReceiveSize;

        // The session's pullDetailData is reported under the lmDetailData name in this record.
        pushWatch.lmDetailData = object.pullDetailData;
        pushWatch.gopDuration = object.gopDuration;

        pushWatch.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        pushWatch.mMem = MemAndCpuStatistics.getInstance().getMem();
        pushWatch.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        pushWatch.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        pushWatch.businessType = object.businessType;

        // percent
        pushWatch.smoothing = (int) (MediaStatisticModel.getInstance().getFaceSmooth() * 100);
        // Scaled by 100 and truncated to int, so 0.5 becomes 50.
        pushWatch.whiten = (int) (MediaStatisticModel.getInstance().getFaceLighting() * 100);
        pushWatch.bigEye = (int) (MediaStatisticModel.getInstance().getBigEye() * 100);
        pushWatch.thinFace = (int) (MediaStatisticModel.getInstance().getThinFace() * 100);
        pushWatch.lowPowerMode = MediaStatisticModel.getInstance().getCameraId();

        pushWatch.capWidth = object.capWidth;
        pushWatch.capHeight = object.capHeight;
        pushWatch.bodyDetect = MediaStatisticModel.getInstance().getBodyDetect();
        pushWatch.expressDetect = MediaStatisticModel.getInstance().getExpressDetect();
        pushWatch.gestureDetect = MediaStatisticModel.getInstance().getGestureDetect();
        pushWatch.imageSeg = MediaStatisticModel.getInstance().getImageDetect();
        pushWatch.useDoki = MediaStatisticModel.getInstance().getUseDoki();
        pushWatch.videoMute = object.videoMute;

        pushWatch.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // Reports the running watch count and then increments it.
        pushWatch.physMem = object.watchCount++;

        pushWatch.audioMute = object.audioMute;
        pushWatch.transferType = object.transferType;

        // Divided by 1000, so 128000 becomes 128.
        pushWatch.audioBitrateSetByuser = object.audioBitrateSetByUser / 1000;
        pushWatch.videoBitrateSetByuser = object.videoBitrateSetByuser / 1000;

        pushWatch.micVolume = (int) (object.masterAudioLevel * 100);

        long aSendSize = object.aSendSize - object.pre_aSendSize;
        long vSendSize = object.vSendSize - object.pre_vSendSize;
        pushWatch.aSendSize = (aSendSize <= 0 ? 0 : aSendSize);
        pushWatch.vSendSize = (vSendSize <= 0 ? 0 : vSendSize);

        object.pre_aSendSize = object.aSendSize;
        object.pre_vSendSize = object.vSendSize;

        pushWatch.transOpt = object.transOpt;
        pushWatch.haveFaces = MediaStatisticModel.getInstance().getHaveFaces() ? 1 : 0;
        pushWatch.audioDynamicBitrate = object.audioDynamicBitrate;

        pushWatch.cameraFaceRect = MediaStatisticModel.getInstance().getFaceRect();
        pushWatch.cameraFocusPoint = MediaStatisticModel.getInstance().getCameraFocusPosition();
        pushWatch.cameraExposurePoint = MediaStatisticModel.getInstance().getCameraExposurePosition();
        pushWatch.cameraISO = MediaStatisticModel.getInstance().getCameraISO();
        pushWatch.cameraLutName = MediaStatisticModel.getInstance().getFilterName();

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            pushWatch.systemFPS = FPSMonitor.get().getFPS();
            pushWatch.systemFPS5 = pushWatch.systemFPS / 5;
        }
        pushWatch.isCamera2 = MediaStatisticModel.getInstance().getUseCamera2();

        // Here the feature timing is cleared before the zero-send check. That is still after every
        // read of the face and filter statistics.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        // Counts the reports with no bytes sent, based on the clamped send delta.
        if(pushWatch.sendSize == 0){
            object.sendSize0cnt++;
        }

        return pushWatch.toString();
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset: 32
     * characters for the 16-byte digest. If MD5 is unavailable, it returns the input unchanged. A
     * null input throws NullPointerException at getBytes.
     */
    public static String md5(String str) {
        String newstr = "";
        try {
            MessageDigest sl = MessageDigest.getInstance("MD5");
            sl.update(str.getBytes());
            byte b[] = sl.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example,
                // byte -1 becomes 255, which is written as ff.
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 give one hex digit, so a leading zero keeps each byte at two
                // characters. For example, 10 is written as 0a.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            newstr = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            newstr = str;
        }
        return newstr;
    }

    /**
     * Runs getprop for net.dns1 and returns the first line of its output. It returns null if the
     * command cannot run or prints nothing.
     */
    public static String getLocalDNS() {
        long s1 = 0, s2 = 0;
        String output = null;
        Process p = null;
        BufferedReader bufferedReader = null;
        try {
            s1 = System.currentTimeMillis();
            Runtime runtime = Runtime.getRuntime();
            p = runtime.exec("getprop net.dns1");
            // Only the first line is read; any further output is ignored.
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            output = bufferedReader.readLine();
            s2 = System.currentTimeMillis();
        } catch (IOException e) {
        } finally {
            try {
                // The reader is closed and the process destroyed in finally, so both are released
                // even when reading fails.
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {

            } catch (NullPointerException e) {

            }
            if (p != null) {
                p.destroy();
            }
        }
        return output;
    }

    /**
     * Joins the arguments with commas inside braces using each one's string form. For example,
     * ("a", 1, null) gives {a,1,null}. A null array or no arguments gives {}.
     */
    public static String makeLogItem(Object... name) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        if (name != null) {
            for (int i = 0; i < name.length; i++) {
                if (i != 0)
                    sb.append(",");

                sb.append(name[i]);
            }
        }

        sb.append("}");

        return sb.toString();
    }

    /**
     * 产生一个范围在[0,100000)的随机数
     */
    public static long getRandomNumber() {
        // nextInt returns 0 to 99999 inclusive, widened to long.
        return randomSeed.nextInt(100000);
    }

    /**
     * URL-encodes as UTF-8 and returns a fixed fallback string if encoding throws.
     */
    private static String getUTF8String(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "mediaapp";
        }
    }

    /**
     * Checks whether the maps class can be loaded. Throwable is caught so that linkage errors also
     * return false instead of propagating.
     */
    public static boolean hasGoogleMap() {
        try {
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the manufacturer, using the cached field first. An empty Build value becomes a
     * placeholder, and the result is URL-encoded when needEncode finds control or non-ASCII
     * characters.
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer;
        }
        String str = Build.MANUFACTURER;
        if (TextUtils.isEmpty(str)) {
            str = "unknow manufacturer";
        }
        return needEncode(str) ? getUTF8String(str) : str;
    }

    // 含控制字符或非ASCII字符时需要URL编码
    private static boolean needEncode(String str) {
        // An empty or null string needs no encoding and returns false.
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            for (char c : str.toCharArray()) {
                // Matches control characters up to 0x1F, DEL at 0x7F, and every non-ASCII char
                // above it.
                if (c <= '\u001f' || c >= '\u007f') {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Same flow as getManufacturer for the device model: the cached field first, then "unknown"
     * when Build.MODEL is empty, then URL-encoding when needed.
     */
    public static String getModle() {
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }
        return needEncode(Build.MODEL) ? getUTF8String(Build.MODEL) : Build.MODEL;
    }
}
