/*
 * Accumulates receive-side media statistics for one remote user and turns them into one bracketed,
 * comma-separated log record per reporting interval. Byte totals, play lag, expand counts and
 * similar counters are public fields or are set through the update methods. getInfoV3 reports how
 * much each of them changed since its previous call by keeping pre_* baselines, then moves those
 * baselines forward. For the WEILA provider type it also derives audio and video bitrate from the
 * byte deltas over elapsed wall-clock time.
 */
package com.talvetra.medialog;

public final class MemberStatistics {
    /**
     * Compared only against TOPR_WEILA in getInfoV3. The one-argument constructor sets 0, which
     * matches no TOPR_* value, so that case never derives bitrates.
     */
    private long type;//服务商类型，取值见 TOPR_*
    public long srcUserid;//用户id

    public long vReceiveSize;//视频收到的数据量，单位：byte
    public long aReceiveSize;//音频收到的数据量,单位：byte
    public long receiveSize;//总的收到的数据量,单位：byte
    public long audioBitrate;//音频码率
    public long videoBitrate;//视频码率
    public long videoFramerate;//视频帧率,单位：fps
    public long videoWidth;//视频宽度，单位：像素
    public long videoHeight;//视频高度，单位：像素
    
    public long video_delayEx;//视频延迟

    public boolean audioMuted;//是否静音音频
    public boolean videoMuted;//是否静频视频

    public int pre_audioPlayLag;//播放卡顿
    public int audioPlayLag;
    public int audioDelay;
    public int audioLost;
    public int videoDelay;
    public int videoLost;
    public int videoPlayLag;

	public long pre_aReceiveSize;
	public long pre_vReceiveSize;
	public long pre_receiveSize;

	private long pre_timestamp_ms;

	public int expandCount;
	public int expandCartonCount;
	private int pre_expandCount;
	private int pre_expandCartonCount;

    static public final int TOPR_MOMO = 256;//talvetra，流媒体服务器
    static public final int TOPR_WEILA = 257;//weila，流媒体服务器
    static public final int TOPR_AGORA = 258;//声网，流媒体服务器
    static public final int TOPR_TXQQ = 259;//腾讯qq，流媒体服务器

    public MemberStatistics(long id){
        init(id, 0);
    }

    public MemberStatistics(long id, long type){
        init(id, type);
    }

    /**
     * reset clears srcUserid, so the id must be assigned after it. The timestamp taken here starts
     * the first WEILA bitrate interval.
     */
    private void init(long id, long type){
        reset();
        pre_timestamp_ms = System.currentTimeMillis();
        srcUserid = id;
        this.type = type;
    }

    public void setType(long type){
    	this.type = type;
    }

    public long getId() {
        return srcUserid;
    }

    /**
     * The int arguments widen into the long fields. Width and height stay set only until the next
     * getInfoV3 call, which zeroes them.
     */
    public void updateVideoStaticsByAgora(
    		int videoBitrate,
    		int videoFramerate,
    		int videoWidth,
    		int videoHeight){
    	this.videoBitrate = videoBitrate;
    	this.videoFramerate = videoFramerate;
    	this.videoWidth = videoWidth;
    	this.videoHeight = videoHeight;
    }

    public void updateAudioQualityByAgora(int audio_delay, int audio_lost){
    	audioDelay = audio_delay;
    	audioLost = audio_lost;
    }

    public void onUserMuteVideo(boolean muted){
    	videoMuted = muted;
    }

    public void onUserMuteAudio(boolean muted){
    	audioMuted = muted;
    }

    /**
     * Called only from init. Fields it does not list, such as the pre_* baselines and the video
     * delay, loss and lag values, still hold Java's zero defaults at construction.
     */
    private void reset(){
    	audioBitrate = 0;
    	videoBitrate = 0;
    	videoFramerate = 0;
        receiveSize = 0;
        vReceiveSize = 0;
        aReceiveSize = 0;
        srcUserid = 0;
        videoWidth = 0;
        videoHeight = 0;
        videoMuted = false;
        audioMuted = false;
        audioDelay = 0;
        audioLost = 0;
        pre_audioPlayLag = 0;

        expandCount = 0;
        expandCartonCount = 0;
    }

    //same as v3
    public String getInfo(){
    	return getInfoV3();
    }

	/**
	 * Each call reports the counters as deltas against the previous call and then advances the
	 * baselines. Two calls in a row with no new data therefore report zero traffic for the second
	 * interval.
	 */
	public String getInfoV3(){
		long diff_receiveSize = receiveSize - pre_receiveSize;
		long diff_vReceiveSize = vReceiveSize - pre_vReceiveSize;
		long diff_aReceiveSize = aReceiveSize - pre_aReceiveSize;

		long audio_lags = audioPlayLag - pre_audioPlayLag;

		int expand = expandCount - pre_expandCount;
		int expand_carton = expandCartonCount - pre_expandCartonCount;

		//根据流量统计计算音视频码率
		if (MemberStatistics.TOPR_WEILA == type) {
			// Example: 50000 new audio bytes over 2000 ms give 50000 / 2000 = 25, times 8 = 200
			// bits per millisecond. The division happens first, so less than one byte per
			// millisecond truncates to 0.
			long diff_timestamp_ms = System.currentTimeMillis()
					- pre_timestamp_ms;

			// A zero elapsed time skips the division and keeps the old timestamp, so the next call
			// measures over a longer window.
			if (diff_timestamp_ms > 0) {
				// A negative delta, meaning the counter dropped below its baseline, keeps the
				// previous bitrate instead of producing a negative one.
				if (diff_aReceiveSize >= 0) {
					audioBitrate = (diff_aReceiveSize) / diff_timestamp_ms * 8/* bit */;
				}
				if (diff_vReceiveSize >= 0) {
					videoBitrate = (diff_vReceiveSize) / diff_timestamp_ms * 8/* bit */;
				}
				pre_timestamp_ms = System.currentTimeMillis();
			}
		}

		// Twenty fields in a fixed order. Negative deltas print as 0, and muted video reports a
		// 0x0 size.
		String ret = makeLogItem(
				audioBitrate, //音频码率
				videoBitrate, //视频码率
				videoFramerate, //帧率
				diff_receiveSize > 0 ? diff_receiveSize : 0,//总的收到的数据量，区间内
				diff_vReceiveSize > 0 ? diff_vReceiveSize : 0,//视频收到的数据量，区间内
				diff_aReceiveSize > 0 ? diff_aReceiveSize : 0,//音频收到的数据量，区间内
				srcUserid,//用户id
				videoMuted ? 0 : videoWidth,//视频宽度
				videoMuted ? 0 : videoHeight,//视频高度
				audioDelay,//音频延迟
				audioLost,//音频丢包率
				videoDelay,//视频延迟
				videoLost,//视频丢包
				audio_lags > 0 ? audio_lags : 0, //播放卡顿
				videoPlayLag, //视频卡顿
				video_delayEx,//视频延迟
				audioMuted ? 1 : 0,//是否静音音频
				videoMuted ? 1 : 0,//是否静频视频
				expand,//音频数据不足，插入次数，区间内
				expand_carton);//音频卡顿次数，区间内

		// Clearing the size keeps a stale resolution from repeating until it is set again. The
		// baselines saved next make the following call report only new data.
		videoWidth = videoHeight = 0;
		pre_receiveSize = receiveSize;
		pre_vReceiveSize = vReceiveSize;
		pre_aReceiveSize = aReceiveSize;
		pre_audioPlayLag = audioPlayLag;

		pre_expandCount = expandCount;
		pre_expandCartonCount = expandCartonCount;

		return ret;
	}

    /**
     * Example: makeLogItem(1, 0, "x") gives "(1,0,x)". A null array gives "()", and a null element
     * prints as null through StringBuilder.append(Object).
     */
    private String makeLogItem(Object ... item) {
        StringBuilder ret = new StringBuilder();
        ret.append("(");
        if (null != item) {
            for (int i = 0; i < item.length; i++) {
                if (i != 0) {
                    ret.append(",");
                }
                ret.append(item[i]);
            }
        }
        ret.append(")");
        return ret.toString();
    }
}
