/*
 * Plain holder of public fields, with no locking, for one session's counters, sizes, durations and
 * settings. Most fields are longs, including on/off values such as audioMute and isHardDecoder.
 * The seven String fields start as null. Thirteen running counters have a pre_ twin, and reset
 * clears only those twins. The running counters and all settings therefore carry over into the
 * next session until they are written again.
 */
package com.talvetra.medialog;

/**
 * Running counters and settings of one push (or V3 pull) session, read by the MediaLogsTools fill
 * methods. Interval counters keep the value last reported in their pre_ twin.
 */
public class MediaLogsValOfPush {

    /**
     * aCacheSize, vCacheSize, vCacheCount, sendSize0cnt, videoFreezeCount and watchCount have no
     * pre_ twin. reset leaves them unchanged, and nothing here records their last reported value.
     */
    public long aCacheSize;
    public long aCaptureSize;
    public long aEncodeSize;
    public long aFirstEncodeDuration;
    public long aRawSize;
    public long aReceiveSize;
    public long aSendSize;
    public long audioBitrate;
    public long audioBitrateSetByUser;
    public long audioDynamicBitrate;
    public long audioMute;
    public long audioPlayLag;
    public long audioRenderTime;
    public long avFlag;
    public long avtimediff;
    public long businessType;
    public long cacheduration;
    public long capHeight;
    public long capWidth;
    public long cdnVideoHeight;
    public long cdnVideoWidth;
    public String channelID;
    public long codecType;
    public String conferenceType;
    public long connduration;
    public String dnsIp;
    public long duration;
    public long encodeDuration;
    public long errcode;
    public long firstSendDuration;
    public long gopDuration;
    public long isDynamicChannelKey;
    public long isHardDecoder;
    public long isSimulators;
    public long isUdpLink;
    public long joinDuration;
    public long masterAudioLevel;
    public long muxSize;
    /**
     * Each pre_ field shadows the running counter with the same name after the prefix. For
     * example, pre_sendsize pairs with sendsize (lowercase s), not with aSendSize or vSendSize.
     */
    public long pre_aCaptureSize;
    public long pre_aEncodeSize;
    public long pre_aRawSize;
    public long pre_aReceiveSize;
    public long pre_aSendSize;
    public long pre_muxSize;
    public long pre_receiveSize;
    public long pre_sendsize;
    public long pre_vCaptureCount;
    public long pre_vEncodeCount;
    public long pre_vEncodeSize;
    public long pre_vReceiveSize;
    public long pre_vSendSize;
    public long previewDuration;
    public String pullDetailData;
    public String pushUrl;
    public long pushdiff;
    public long receiveSize;
    public String sdkVersion;
    public long sendSize0cnt;
    public long sendsize;
    public String serverIp;
    public long transOpt;
    public long transferType;
    public long userid;
    public long vCacheCount;
    public long vCacheSize;
    public long vCaptureCount;
    public long vEncodeCount;
    public long vEncodeSize;
    public long vFirstEncodeDuration;
    public long vReceiveSize;
    public long vSendSize;
    public long videoBitrate;
    public long videoBitrateSetByuser;
    public long videoFramerate;
    public long videoFreezeCount;
    public long videoHeight;
    public long videoMute;
    public long videoWidth;
    public long videocall;
    public long watchCount;

    /**
     * Starts a new session's interval counting: the pre_ values go back to 0.
     */
    public void reset() {
        // After this, each baseline is 0, so the first report of the new session measures the
        // whole running counter. A vSendSize still holding 5000 from the previous session would
        // count in full unless it is also reset.
        pre_aCaptureSize = 0;
        pre_aEncodeSize = 0;
        pre_aRawSize = 0;
        pre_aReceiveSize = 0;
        pre_aSendSize = 0;
        pre_muxSize = 0;
        pre_receiveSize = 0;
        pre_sendsize = 0;
        pre_vCaptureCount = 0;
        pre_vEncodeCount = 0;
        pre_vEncodeSize = 0;
        pre_vReceiveSize = 0;
        pre_vSendSize = 0;
    }
}
