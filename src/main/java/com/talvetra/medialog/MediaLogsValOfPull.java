package com.talvetra.medialog;

public class MediaLogsValOfPull {

    public String UUID;

    //消息时间戳
    public long timestamp = System.currentTimeMillis();
    //cdn ip
    public String cdnip = "0.0.0.0";
    //STARTPLAY -> ON_INFO_META_DATA Duration
    public long metaTime;
    //连接CDN耗时
    public long connDuration;
    //收到视频首个packet Duration
    public long vFirstReceiveDuration;
    //收到音频首个packet Duration
    public long aFirstReceiveDuration;
    //首个视频帧解码耗时
    public long vFirstDecodeDuration;
    //首帧音频解码耗时
    public long aFirstDecodeDuration;
    //首个视频帧渲染耗时
    public long vFirstRenderDuration;
    //首个音频帧渲染耗时
    public long aFirstRenderDuration;
    //拉流播放的路数, NTP有关
    public long streamCount;
    //拉流地址
    public String url;
    //硬解或者软解
    public boolean isHardwareDecoder;
    //视频首个IDR是否带有陌陌SEI信息
    public long videoFirstIDRHasMomoSei;
    //CDN地址
    public String ipAddrOfCDN;
    //外网出口地址
    public String ipAddrOfClient;

    // DNS解析的IP
    public String dnsIp;
    //传输方式
    public long transferType = 2;
    //是否已经可以解析sei数据
    public boolean reportIjkPlayerLog = true;

    //错误码
    public long errcode;
    //总接收数据量
    public long receiveSize;
    //play_start -> play_stop之间发起拉流请求的次数
    public long sentPullStart;

    //视频总接收数据量
    public long vReceiveSize;
    //音频总接收数据量
    public long aReceiveSize;
    //优先传输的视频缓存时长(ms)
    public long vCacheDuration;
    //优先传输的音频缓存时长(ms)
    public long aCacheDuration;
    //视频解码总数
    public long vDecodeCount;
    //音频解码总数
    public long aDecodeCount;
    //视频渲染总数
    public long vRenderCount;
    //音频渲染总数
    public long aRenderSize;
    //视频解码帧率
    public long videoFrameRate;
    //音频码率
    public long audioBitrate;
    //视频码率
    public long videoBitrate;
    //首次收到音频包到首次收到视频包时差(ms)
    public long playbackDelay;
    //音频采样率
    public long audioSampleRate;
    //新增业务类型
    public long businessType = 111;
    public long watchCount = 0;
    //拉取的视频宽度
    public long videowidth;
    //拉取的视频高度
    public long videoheight;


    //陌陌自定义信息
    public String pullDetect;
    //pos结构：速度类别：次数
    //其中速度类别分别为：
    // LG(>50M/s) : 持续时长
    // LP(20-50M/s) : 持续时长
    // LM(5-20M/s) : 持续时长
    // LN(1-5M/s) : 持续时长
    // MG(500K/s-1M/s) : 持续时长
    // MP(200-500K/s) : 持续时长
    // MM(50-200K/s) : 持续时长
    // MN(20-50K/s) : 持续时长
    // SG(<20K/s) : 持续时长
    //用_隔开每个部分，每个速度类别之间用-隔开
    public String speedDetailData;
    // 未携带陌陌SEICount
    public long videoPackDontHasMomoSeiCount;
    // 开始缓冲时间戳
    public long bufferStartTimeing;
    // 是否模拟器，0否，1是
    public long isSimulators;
    //打开软解码器的初始化耗时
    public long openDecoderCost;

    /**
     * Earlier readings of the matching counters, kept next to the running totals. reset() sets
     * most of them back to 0.
     */
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public long pre_vDecodeCount;
    public long pre_aDecodeCount;
    public long pre_vRenderCount;
    public long pre_vRenderCount_buffcount;
    public long pre_aRenderSize;
    public long pre_videoPackDontHasMomoSeiCount;

    /**
     * Cache durations recorded at a starting point. reset() does not clear them.
     */
    public long aCacheDurationStart;
    public long vCacheDurationStart;

    // 拉流逐秒速度分布
    public String bufferSpeed;

    public String getCdnip() {
        if ("127.0.0.1".equals(cdnip)) {
            return "0.0.0.0";
        }
        return cdnip;
    }

    /**
     * Zeroes the pre_ counters. Running totals, the Start cache values and all other fields keep
     * their current values.
     */
    public void reset() {
        pre_receiveSize = 0;
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;
        pre_vDecodeCount = 0;
        pre_aDecodeCount = 0;
        pre_vRenderCount = 0;
        pre_aRenderSize = 0;
        pre_videoPackDontHasMomoSeiCount = 0;
    }
}
