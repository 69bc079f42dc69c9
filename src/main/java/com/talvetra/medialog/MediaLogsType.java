/*
 * Defines flat telemetry records for stream pulling, pushing and conference events. Each record is
 * a static nested class whose fields a caller fills in, and whose toString passes the values in
 * one fixed order to MediaLogsTools.makeLogItem and returns what it builds. Field names are never
 * passed, so the argument position is all that ties a value to its slot in the item. In several
 * classes that order differs from declaration order. Some watch records fill fields from
 * BatteryMetrics, MediaStatisticModel or MemAndCpuStatistics in their initializers, so those
 * values are taken when the record is constructed, not when toString runs.
 */
package com.talvetra.medialog;

/**
 * 客服端统计数据MediaLog类
 * <p>
 * 每行统计类包含多种统计数据
 */


public final class MediaLogsType {

    /**
     * The private constructor stops the holder class from being instantiated. The nested types are
     * static, so callers create them directly with no enclosing instance.
     */
    private MediaLogsType(){
    }

    /**
     * Smallest pull record: the item carries only the event timestamp and the stream URL, in that
     * order. Both fields are public, so code in any package can fill it. An unset url stays null,
     * and how that shows up depends on makeLogItem.
     */
    public static class pullInitV2 {

        //消息时间戳
        public long timestamp;
        //拉流地址
        public String url;

        @Override
        public String toString() {
            // Because only positions reach makeLogItem, adding a field here without adding it to
            // this call leaves it out of the item. Inserting an argument anywhere but the end
            // moves every later value into a different slot.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    url);
        }
    }

    /**
     * Most fields are public, but priLocalIpAddr has no modifier, so only code in
     * com.talvetra.medialog can set it; elsewhere it stays null. Unset long fields go out as 0,
     * which for the duration fields cannot be told apart from a real zero-millisecond measurement.
     */
    public static class pullStartV2 {

        //消息时间戳
        public long timestamp;
        //cdn ip
        public String cdnip;
        //网络类型
        public String nettype;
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
        //硬解或者软解。0 表示软解，非0为硬解
        public long isHardwareDecoder;
        //是否支持硬解H265
        public long isSupportHevcDecoder;
        //视频首个IDR是否带有陌陌SEI信息
        public long videoFirstIDRHasMomoSei;
        //CDN地址
        public String ipAddrOfCDN;
        //外网出口地址
        public String ipAddrOfClient;
        //私网IP地址集合
        String priLocalIpAddr;
        // 是否模拟器，0否，1是
        public long isSimulators;
        //打开软解码器的初始化的耗时
        public long openDecoderCost;

        @Override
        public String toString() {
            // Emission order departs from declaration order here: isSupportHevcDecoder is written
            // before isHardwareDecoder, and priLocalIpAddr is placed right after isHardwareDecoder
            // and before the first-IDR flag. The CDN address, client address, simulator flag and
            // decoder-open cost close the list. Anyone reading the item must follow this call, not
            // the field listing.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    cdnip,
                    nettype,
                    metaTime,
                    connDuration,
                    vFirstReceiveDuration,
                    aFirstReceiveDuration,
                    vFirstDecodeDuration,
                    aFirstDecodeDuration,
                    vFirstRenderDuration,
                    aFirstRenderDuration,
                    streamCount,
                    url,
                    isSupportHevcDecoder,
                    isHardwareDecoder,
                    priLocalIpAddr,
                    videoFirstIDRHasMomoSei,
                    ipAddrOfCDN,
                    ipAddrOfClient,
                    isSimulators,
                    openDecoderCost
            );
        }
    }

    /**
     * Closing record of a pull session. Its arguments follow the declared order exactly, so each
     * field's position in the listing matches its column in the item. Unassigned fields keep Java
     * defaults: 0 for the long counters and null for cdnip, url, dnsIp, nettype and
     * speedDetailData.
     */
    public static class pullStopV2 {

        //消息时间戳
        public long timestamp;
        //错误码
        public long errcode;
        //播放时长，开始到结束
        public long playDuration;
        //cdn ip
        public String cdnip;
        //拉流地址
        public String url;
        // DNS解析的IP
        public String dnsIp;
        //网络类型
        public String nettype;
        //传输方式
        public long transferType;
        // 是否模拟器，0否，1是
        public long isSimulators;
        //总接收数据量
        public long receiveSize;
        //play_start -> play_stop之间发起拉流请求的次数
        public long sentPullStart;
        //速度分布
        public String speedDetailData;

        @Override
        public String toString() {
            // receiveSize and sentPullStart are emitted as given; nothing here turns them into
            // per-interval values, so a caller that wants a delta must subtract before assigning.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    errcode,
                    playDuration,
                    cdnip,
                    url,
                    dnsIp,
                    nettype,
                    transferType,
                    isSimulators,
                    receiveSize,
                    sentPullStart,
                    speedDetailData
            );
        }

    }

    //包含 开始缓冲、收到第一帧渲染后的结束缓冲
    public static class bufferStartV2 {

        //消息时间戳
        public long timestamp;
        //video 的cache_duration
        public long videoCache;
        //audio的cache_duration
        public long audioCache;
        //传输方式
        public long transferType;
        //cdn ip
        public String cdnip;
        //网络类型
        public String nettype;
        //当前信号强度
        public long signalStrength;
        //拉流逐秒速度分布
        public String speedDetailData;

        /**
         * Emits its fields in declaration order and ends with speedDetailData, which bufferStopV2
         * does not carry. The stop record instead puts duration right after timestamp, so from the
         * second column on the two items do not line up column for column.
         */
        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    videoCache,
                    audioCache,
                    transferType,
                    cdnip,
                    nettype,
                    signalStrength,
                    speedDetailData
            );
        }


    }

    //包含 开始缓冲、收到第一帧渲染后的结束缓冲
    public static class bufferStopV2 {

        //消息时间戳
        public long timestamp;
        //缓冲的总时长
        public long duration;
        //video的cache_duration
        public long videoCache;
        //audio的cache_duration
        public long audioCache;
        //传输方式
        public long transferType;
        //cdn ip
        public String cdnip;
        //网络类型
        public String nettype;
        //当前信号强度
        public long signalStrength;

        @Override
        public String toString() {
            // Eight values in declaration order. duration is the second column, and the rest
            // repeat the start record's cache, transfer, CDN, network and signal fields in the
            // same relative order.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    duration,
                    videoCache,
                    audioCache,
                    transferType,
                    cdnip,
                    nettype,
                    signalStrength
            );
        }

    }

    /**
     * dropFrameStartV2 and dropFrameStopV2 pass makeLogItem the same three values in the same
     * order: timestamp, video cache, audio cache. Only the record type used separates a start item
     * from a stop item.
     */
    public static class dropFrameStartV2 {

        //消息时间戳
        public long timestamp;
        //视频cache_duration
        public long videoCache;
        //音频cache_duration
        public long audioCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    videoCache,
                    audioCache
            );
        }
    }

    //CACHE_INFO 出现次数
    public static class dropFrameStopV2 {

        //消息时间戳
        public long timestamp;
        //视频cache_duration
        public long videoCache;
        //音频cache_duration
        public long audioCache;

        @Override
        public String toString() {
            // Video cache is emitted before audio cache here and in the start record. This is the
            // reverse of pullBufferDropV2, which lists audio first in each pair.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    videoCache,
                    audioCache
            );
        }
    }

    //CACHE_INFO 出现次数
    public static class pullBufferDropV2 {

        //消息时间戳
        public long timestamp;

        /**
         * This field and the three after it hold the start-side and end-side cache values, each
         * pair ordered audio then video. toString emits all four in that order after the
         * timestamp, so a reader must not assume the video-first order of the drop-frame records.
         */
        public long startaudioCache;

        public long startvideoCache;

        public long endaudioCache;

        public long endvideoCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    startaudioCache,
                    startvideoCache,
                    endaudioCache,
                    endvideoCache
            );
        }
    }

    /**
     * Periodic pull sample. The caller sets most fields as public longs before logging. The block
     * under the placeholder banner is filled when the object is built: two private fields fixed at
     * 0, a public systemFPS5 starting at 0, and battery and bid values read from singletons.
     */
    public static class pullWatchV2 {

        //消息时间戳
        public long timestamp;
        //总接收数据量
        public long receiveSize;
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
        //cpu使用率
        public long cpu;
        //内存使用率
        public long mem;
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
        //占整个应用内存的百分比
        public long mCpu;
        public long mMem;
        //电池剩余百分比
        public long batteryRemain;
        // 电池状态，1:未充电
        // 2:充电
        // 3:已充满
        public String batteryStatus;
        //拉取的视频宽度
        public long videowidth;
        //拉取的视频高度
        public long videoheight;
        //业务类型
        public long businessType;
        //传输方式
        public long transferType;
        //物理内存
        public long physMem;
        //当前信号强度
        public long signalStrength;
        // 未携带陌陌SEICount
        public long videoPackDontHasMomoSeiCount;
        //状态 返回系统的帧率 不一定准确 如果获取不到 返回0 需要客户端自行计算平均值
        public long systemFPS;
        //***************** 以下参数只是占位，使用方到那边去添加 *****************//
        //当前cpu温度
        private long thermalState = 0;
        /**
         * systemFPS5 is public and starts at 0. Unlike the private thermalState and GPU just
         * around it, it can be overwritten before toString; if it is not, the item carries 0.
         */
        public long systemFPS5 = 0;
        //GPU工具使用率
        private long GPU = 0;
        //电池的电源参数
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        /**
         * bid is read from MediaStatisticModel once, when the record is constructed;
         * thermalOfBattery above is read from BatteryMetrics the same way. A record built early
         * and logged later carries the values from construction time, so build it close to the
         * moment it is logged if those values can change.
         */
        private long bid = MediaStatisticModel.getInstance().getBid();

        @Override
        public String toString() {
            // Arguments follow declaration order, with the construction-time block last. Appending
            // a new value after bid keeps every existing position; inserting one earlier shifts
            // all later columns. batteryStatus is a String, so it is passed as the caller set it
            // and stays null if unset.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    receiveSize,
                    vReceiveSize,
                    aReceiveSize,
                    vCacheDuration,
                    aCacheDuration,
                    vDecodeCount,
                    aDecodeCount,
                    vRenderCount,
                    aRenderSize,
                    cpu,
                    mem,

                    videoFrameRate,
                    audioBitrate,
                    videoBitrate,

                    playbackDelay,
                    audioSampleRate,

                    mCpu,
                    mMem,

                    batteryRemain,
                    batteryStatus,

                    videowidth,
                    videoheight,
                    businessType,
                    transferType,
                    physMem,
                    signalStrength,
                    videoPackDontHasMomoSeiCount,
                    systemFPS,
                    thermalState,
                    systemFPS5,
                    GPU,
                    thermalOfBattery,
                    bid
            );
        }


    }

    /**
     * Fields are package-private, so only code in com.talvetra.medialog can fill this record.
     */
    public static class V2PushStart {

        //消息时间戳
        long timestamp;
        //cdn ip
        String cdnip;
        //RTMP连接耗时
        long connduration;
        //首帧音频编码（startRecord到第一包音频数据送出）耗时
        long aFirstEncodeDuration;
        //首帧视频编码（采集初始化到第一包音频数据送出）耗时
        long vFirstEncodeDuration;
        //首个视频包发送耗时
        long firstSendDuration;

        //网络类型
        String nettype;
        //视频编解码类型，0表示264，1表示H265
        long codecType;
        //视频实时流地址
        String url;
        //视频流所有用户个数
        long videocall;
        //视频服务器地址
        String videocallServerIP;
        long videoWidth;
        long videoHeight;
        //是否不支持硬编H265：true表示不支持，false表示支持
        long isSupportHevcEncoder;
        /**
         * cdnVideoWidth and cdnVideoHeight are kept apart from videoWidth and videoHeight and
         * emitted right after isSupportHevcEncoder, so the item carries both size pairs.
         */
        long cdnVideoWidth;
        long cdnVideoHeight;
        //私网IP地址集合
        String priLocalIpAddr;
        // 是否模拟器，0否，1是
        long isSimulators;
        //新增业务类型
        long businessType;

        @Override
        public String toString() {
            // Order matches declaration. isSupportHevcEncoder is a long even though its comment
            // speaks of true and false, so that state must be encoded as a number before it
            // reaches the item.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    cdnip,
                    connduration,
                    aFirstEncodeDuration,
                    vFirstEncodeDuration,
                    firstSendDuration,

                    nettype,
                    codecType,
                    url,
                    videocall,
                    videocallServerIP,
                    videoWidth,
                    videoHeight,
                    isSupportHevcEncoder,
                    cdnVideoWidth,
                    cdnVideoHeight,
                    priLocalIpAddr,
                    isSimulators,
                    businessType
            );
        }
    }

    /**
     * Like the other V2 and V3 push records, its fields are package-private, so only code in
     * com.talvetra.medialog can fill it. toString emits them in declaration order, with
     * businessType last.
     */
    public static class V2PushStop {

        //消息时间戳
        long timestamp;
        //错误码
        long errcode;
        //发送数据量
        long sendsize;
        //发布地址
        String cdnip;
        //CDN地址
        String url;
        // DNS解析的IP
        String dnsIp;
        //持续时长，第一次连接到最后断开
        long duration;
        //网络类型
        String nettype;
        // 是否模拟器，0否，1是
        long isSimulators;
        //新增业务类型
        long businessType;

        @Override
        public String toString() {
            // dnsIp sits between url and duration. Unset String fields such as dnsIp or nettype
            // stay null, and unset counters go out as 0.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    errcode,
                    sendsize,
                    cdnip,
                    url,
                    dnsIp,
                    duration,
                    nettype,
                    isSimulators,
                    businessType
            );
        }
    }

    /**
     * Largest push sample. Counters set by the caller come first. The block under the placeholder
     * banner is filled at construction: thermalState from MemAndCpuStatistics, thermalOfBattery
     * from BatteryMetrics, gestureInfo and bid from MediaStatisticModel, and several fields fixed
     * at 0, including lutIntensity, which is an int.
     */
    public static class V2PushWatch {

        //消息时间戳
        long timestamp;
        //总音频采集数量（包括未编码时）
        long aCaptureSize;
        //总视频采集数量（包括未编码时）
        long vCaptureCount;
        //音频送入编码器后的总帧数
        long aRawSize;
        //音频编码总帧数
        long aEncodeSize;
        //视频编码总帧数
        long vEncodeSize;
        //视频编码总帧数
        long vEncodeCount;
        //音频缓存帧数
        long aCacheSize;
        //视频缓存帧数
        long vCacheSize;
        //视频缓存帧数
        long vCacheCount;
        //Mux打包的数据量
        long muxSize;
        //发送数据量
        long sendSize;
        //当前cpu使用率
        long cpu;
        //当前内存使用率
        long mem;
        //音画时间戳差
        long avtimediff;
        //音视频发送时间戳差
        long pushdiff;
        //音视频缓存时长，ms
        long cacheduration;
        //编码时间 平均值
        long encodeDuration;
        //渲染帧率 平均值
        long previewDuration;
        //连麦类型
        String conferenceType;
        //美颜 人脸识别 的次数 和 耗时
        long faceDetectionCount;
        /**
         * Each detection or processing count is followed in the item by its duration, count first.
         * This holds for the face, CPU and GPU pairs.
         */
        long faceDetectionDuration;
        //CPU视频特效的次数和耗时
        long cpuVideoProcessingCount;
        long cpuVideoProcessingDuration;
        //GPU视频特效的次数和耗时
        long gpuVideoProcessingCount;
        long gpuVideoProcessingDuration;
        //当前音频码率
        long audioBitrate;
        //当前视频码率
        long videoBitrate;
        //当前视频帧率
        long videoFramerate;
        //视频冻结次数
        long videoFreezeCount;
        //视频宽
        long videowidth;
        //视频高
        long videoheight;
        //1,sei被连麦
        //1 << 1,静默
        //1 << 2，audio缓存池阻塞
        //1 << 3,video缓存池阻塞
        //1 << 4,video回调超时,图片推流
        //1 << 5,video回调超时, 连麦推流
        //1 << 6,IJK没数据
        long avFlag;
        //1:单人直播 2:多人直播
        long roomtype;
        //总接收的数据量
        long receiveSize;
        //收到视频包的数量
        long vReceiveSize;
        //收到音频包的数量
        long aReceiveSize;
        //陌陌自定义信息
        String lmDetailData;
        //GOP时长
        long gopDuration;
        //占整个应用内存的百分比
        long mCpu;
        //内存占用率
        long mMem;
        //电池剩余电量
        long batteryRemain;
        //电池状态，1:未充电, 2:充电, 3:已充满
        String batteryStatus;
        //新增业务类型
        long businessType;
        //桌播 改脸 大眼 和 瘦脸 的次数
        long smoothing;
        long whiten;
        long bigEye;
        long thinFace;
        //是否处于低电量模式
        long lowPowerMode;
        //设置的宽高
        long capWidth;
        long capHeight;
        //人体检测 手势检测的检测次数
        long bodyDetect;
        long expressDetect;
        // 动作检测
        long gestureDetect;
        //背景分割 开关
        long imageSeg;
        //doki二维动画贴纸 开关
        long useDoki;

        ///******************* 以下参数只是占位，使用方到那边去添加 *********************//

        //当前cpu的温度状态
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();

        //平均值
        long metalProcessingInterval = 0;
        //返回系统的帧率 不一定准确 如果获取不到 返回0 需要客户端自行计算平均值
        long systemFPS5 = 0;
        //GPU工具使用率
        long GPU = 0;
        //电池的电源参数
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        //是否视频静音
        long videoMute;
        //当前信号强度
        long signalStrength;
        //物理内存
        long physMem;
        //是否开启音频静音
        long audioMute;
        //传输方式
        long transferType;
        //设置的音频码率
        long audioBitrateSetByuser;
        //设置的视频码率
        long videoBitrateSetByuser;
        //通话音频采集 音量
        long micVolume;
        //总音频发送数量
        long aSendSize;
        //视频发送采集的次数
        long vSendSize;
        //发送网络监控统计
        long transOpt;
        long haveFaces;
        //音频动态码率
        long audioDynamicBitrate;

        //当前摄像头的状态 用 w:100,h:100,x:100,y:100 表示
        String cameraFaceRect;

        //聚焦位置
        String cameraFocusPoint;
        //曝光位置
        String cameraExposurePoint;
        //ISO的值
        String cameraISO;
        //摄像头滤镜名称
        String cameraLutName;
        //大盘刷新频率
        long systemFPS;
        //是否是摄像头2 1为摄像头2，0为其他
        long isCamera2;

        //当前用户手势检测的信息
        private String gestureInfo = MediaStatisticModel.getInstance().getGestureInfo();
        //客户端用来区分数据
        private long bid = MediaStatisticModel.getInstance().getBid();
        //当前滤镜具体强度
        private int lutIntensity = 0;

        /**
         * avFlag is a bit set following the legend on that field, so several conditions can be
         * reported at once. For example, 12 is 1 << 2 | 1 << 3, meaning both the audio and the
         * video cache pools were blocked, while 1 sets only the lowest bit.
         */
        @Override
        public String toString() {
            // Emission order differs from declaration: encodeDuration and previewDuration are
            // written right after sendSize and before cpu, although they are declared after
            // cacheduration. The construction-time values close the list, ending with gestureInfo,
            // bid and lutIntensity.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    aCaptureSize,
                    vCaptureCount,
                    aRawSize,
                    aEncodeSize,
                    vEncodeSize,
                    vEncodeCount,
                    aCacheSize,
                    vCacheSize,
                    vCacheCount,
                    muxSize,
                    sendSize,
                    encodeDuration,
                    previewDuration,
                    cpu,
                    mem,
                    avtimediff,
                    pushdiff,
                    cacheduration,
                    conferenceType,
                    faceDetectionCount,
                    faceDetectionDuration,
                    cpuVideoProcessingCount,
                    cpuVideoProcessingDuration,
                    gpuVideoProcessingCount,
                    gpuVideoProcessingDuration,
                    audioBitrate,
                    videoBitrate,
                    videoFramerate,
                    videoFreezeCount,
                    videowidth,
                    videoheight,
                    avFlag,
                    roomtype,
                    receiveSize,
                    vReceiveSize,
                    aReceiveSize,
                    lmDetailData,
                    gopDuration,
                    mCpu,
                    mMem,
                    batteryRemain,
                    batteryStatus,
                    businessType,
                    smoothing,
                    whiten,
                    bigEye,
                    thinFace,
                    lowPowerMode,
                    capWidth,
                    capHeight,
                    bodyDetect,
                    expressDetect,
                    gestureDetect,
                    imageSeg,
                    useDoki,
                    videoMute,
                    signalStrength,
                    physMem,
                    audioMute,
                    transferType,
                    audioBitrateSetByuser,
                    videoBitrateSetByuser,
                    micVolume,
                    aSendSize,
                    vSendSize,
                    transOpt,
                    haveFaces,
                    audioDynamicBitrate,
                    cameraFaceRect,
                    cameraFocusPoint,
                    cameraExposurePoint,
                    cameraISO,
                    cameraLutName,
                    systemFPS,
                    isCamera2,
                    thermalState,
                    metalProcessingInterval,
                    systemFPS5,
                    GPU,
                    thermalOfBattery,
                    gestureInfo,
                    bid,
                    lutIntensity
            );
        }
    }

    /**
     * Emits in declaration order. errcode is the fourth column, after the byte counters, and the
     * mixed-stream id is last. errcode's -1 case is passed through unchanged, like any other
     * value.
     */
    public static class V2conferenceStop {

        //消息时间戳
        long timestamp;
        //0/1，发布者/观看者
        long role;
        //收取数据量
        long receivesize;
        //发送数据量
        long sendSize;
        //错误码，-1表示客户端取消连麦
        long errcode;
        //连麦收到的混流的Momoid信息
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    role,
                    receivesize,
                    sendSize,
                    errcode,
                    mixedMomoid
            );
        }
    }

    /**
     * Three columns in declared order: timestamp, role, mixed-stream id. Neither role nor the id
     * is checked against the 0/1 values listed above, so any long the caller stores is emitted.
     */
    public static class V2ConferenceStart {
        //消息时间戳
        long timestamp;
        //0/1，发布者/观看者
        long role;
        //连麦收到的混流的Momoid信息
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    role,
                    mixedMomoid
            );
        }
    }

    /**
     * Same three-column shape and order as V2ConferenceStart, so only the record type used tells a
     * render start from a conference start.
     */
    public static class V2ConfRenderStart {
        //消息时间戳
        long timestamp;
        //连麦混流视频，0/1放大/适中，未连麦
        long role;
        //连麦收到的混流的Momoid信息
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    role,
                    mixedMomoid
            );
        }
    }

    public static class V2ConfRenderStop {
        //消息时间戳
        long timestamp;
        //连麦混流视频，0/1放大/适中，未连麦
        long role;
        //错误码
        long errcode;
        //连麦收到的混流的Momoid信息
        long mixedMomoid;

        @Override
        public String toString() {
            // The mixed-stream id is emitted before errcode, the reverse of declaration order. So
            // the error code is the last column here but the fifth in V2conferenceStop.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    role,
                    mixedMomoid,
                    errcode
            );
        }
    }

    /**
     * None of these fields has an initializer, so any value the caller does not set goes out as 0.
     * toString emits every field in declaration order after the timestamp.
     */
    public static class V2PushLevelChange {

        //消息时间戳
        long timestamp;
        long videoCache;
        long videoPacket;
        long audioCache;
        long audioPacket;
        long levelChange;
        long newWidth;
        long newHeight;
        long newBitrate;
        long realBitrate;
        long curBitrate;
        long newFramerate;


        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    videoCache,
                    videoPacket,
                    audioCache,
                    audioPacket,
                    levelChange,
                    newWidth,
                    newHeight,
                    newBitrate,
                    realBitrate,
                    curBitrate,
                    newFramerate
            );
        }
    }

    /**
     * Session-start record for the V3 push path. It adds userid, channelID and isUdpLink, which
     * the V2 start record lacks, and drops the V2 per-stage encode and send durations.
     */
    public static class V3PushStart {

        //消息时间戳
        long timestamp;
        //RTMP连接耗时
        long joinDuration;
        long videoWidth;
        long videoHeight;
        //视频编解码类型，0表示264，1表示H265
        long codecType;
        //网络类型
        String nettype;
        String serverIP;
        //视频实时流地址
        String url;

        long cdnVideoWidth;
        long cdnVideoHeight;
        long userid;
        String channelID;
        long isSimulators;
        long isUdpLink;
        //新增业务类型
        long businessType;
        long isDynamicKey;

        @Override
        public String toString() {
            // nettype and codecType are written before serverIP and the video size, even though
            // videoWidth and videoHeight are declared first. The CDN size pair follows url, and
            // isDynamicKey closes the list.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    joinDuration,

                    nettype,
                    codecType,
                    serverIP,
                    videoWidth,
                    videoHeight,
                    url,
                    cdnVideoWidth,
                    cdnVideoHeight,
                    userid,
                    channelID,
                    isSimulators,
                    isUdpLink,
                    businessType,
                    isDynamicKey
            );
        }

    }

    /**
     * Emits in declaration order. userid and channelID come right after nettype, and isSimulators,
     * isUdpLink and businessType follow.
     */
    public static class V3PushStop {

        //消息时间戳
        long timestamp;
        //错误码
        long errcode;
        //发送数据量
        long sendsize;
        //发布地址
        String serverIP;
        //CDN地址
        String url;
        //持续时长，第一次连接到最后断开
        long duration;
        //网络类型
        String nettype;
        long userid;
        String channelID;
        // 是否模拟器，0否，1是
        long isSimulators;
        long isUdpLink;
        //新增业务类型
        long businessType;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    errcode,
                    sendsize,
                    serverIP,
                    url,
                    duration,
                    nettype,
                    userid,
                    channelID,
                    isSimulators,
                    isUdpLink,
                    businessType
            );
        }
    }

    /**
     * V3 counterpart of the V2 push watch. avFlag bits 6 and 7 carry mobile network state and mode
     * instead of the V2 meaning for bit 6. It has no gestureInfo field, and the construction-time
     * block is read from BatteryMetrics, MemAndCpuStatistics and MediaStatisticModel.
     */
    public static class V3PushWatch {

        //消息时间戳
        long timestamp;
        //总音频采集数量（包括未编码时）
        long aCaptureSize;
        //总视频采集数量（包括未编码时）
        long vCaptureCount;
        //音频送入编码器后的总帧数
        long aEncodeSize;
        //音频编码总帧数
        long vEncodeSize;
        //视频编码总帧数
        long vEncodeCount;
        //发送数据量
        long sendSize;
        //当前cpu使用率
        long cpu;
        //当前内存使用率
        long mem;
        //人脸检测的开关状态,省电模式时开关
        String conferenceType;
        //美颜 人脸识别 的次数 和 耗时
        long faceDetectionCount;
        long faceDetectionDuration;
        //CPU视频特效的次数和耗时
        long cpuVideoProcessingCount;
        long cpuVideoProcessingDuration;
        //GPU视频特效的次数和耗时
        long gpuVideoProcessingCount;
        long gpuVideoProcessingDuration;
        //当前音频码率
        long audioBitrate;
        //当前视频码率
        long videoBitrate;
        //当前视频帧率
        long videoFramerate;
        //视频宽
        long videowidth;
        //视频高
        long videoheight;
        //1,sei被连麦
        //1 << 1,静默
        //1 << 2，audio缓存池阻塞
        //1 << 3,video缓存池阻塞
        //1 << 4,video回调超时,图片推流
        //1 << 5,video回调超时, 连麦推流
        //1 << 6,Mobile 当前网络状态
        //1 << 7,Mobile 当前网络方式
        long avFlag;
        //总接收的数据量
        long receiveSize;
        //收到视频包的数量
        long vReceiveSize;
        //收到音频包的数量
        long aReceiveSize;
        /**
         * sdkVersion is emitted right after aReceiveSize and before pullDetailData. If unset, it
         * stays null like the other String fields.
         */
        String sdkVersion;
        //陌陌自定义信息
        String pullDetailData;
        //GOP时长
        long gopDuration;
        //占整个应用内存的百分比
        long mCpu;
        //内存占用率
        long mMem;
        //电池剩余电量
        long batteryRemain;
        //电池状态，1:未充电, 2:充电, 3:已充满
        String batteryStatus;
        //新增业务类型
        long businessType;
        long userid;
        String channelID;
        //美颜开关 改脸 大眼 和 瘦脸
        long smoothing;
        long whiten;
        long bigEye;
        long thinFace;
        //是否处于低电量模式
        long lowPowerMode;
        //设置的宽高
        long capWidth;
        long capHeight;
        //人体检测 手势检测的检测次数
        long bodyDetect;
        long expressDetect;
        // 动作检测
        long gestureDetect;
        //背景分割 开关
        long imageSeg;
        //doki二维动画贴纸 开关
        long useDoki;
        //视频直推数据
        long videoMute;
        //音频直推数据
        long audioMute;
        //信号强度:0 unknown 1 2 3 4 5
        long signalStrength;
        //物理内存
        long physMem;
        long audioBitrateSetByUser;
        long videoBitrateSetByuser;
        //通话音频采集 音量
        long micVolume;
        //总音频发送数量
        long aSendSize;
        //视频发送采集的次数
        long vSendSize;
        //发送网络监控统计
        long transOpt;
        long haveFaces;
        //音频动态码率
        long audioDynamicBitrate;
        //当前摄像头的状态 用 w:100,h:100,x:100,y:100 表示
        String cameraFaceRect;

        //聚焦位置
        String cameraFocusPoint;
        //曝光位置
        String cameraExposurePoint;
        //ISO的值
        String cameraISO;
        //摄像头滤镜名称
        String cameraLutName;
        //大盘刷新频率
        long systemFPS;
        //是否UDP链接
        long isUdpLink;
        //是否是摄像头2 1为摄像头2，0为其他
        long isCamera2;

        /**
         * Read from BatteryMetrics when the record is created. It is declared ahead of
         * thermalState but emitted after GPU, so its declared position says nothing about its
         * position in the item.
         */
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();
        //当前cpu的温度状态
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        //在指定间隔内处理的顶点和片段工作所花费的平均时间（以纳秒为单位）
        long metalProcessingInterval = 0;
        //返回系统的帧率 不一定准确 如果获取不到 返回0 需要客户端自行计算平均值
        long systemFPS5 = 0;
        //GPU工具使用率
        long GPU = 0;

        //客户端用来区分数据
        private long bid = MediaStatisticModel.getInstance().getBid();
        //当前滤镜具体强度
        private int lutIntensity = 0;

        @Override
        public String toString() {
            // userid and channelID are written right after videoMute and audioMute, not where they
            // are declared, and isUdpLink follows systemFPS. For avFlag here, 64 is 1 << 6 and 192
            // sets both bit 6 and bit 7, using the V3 meanings from the field legend.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    aCaptureSize,
                    vCaptureCount,
                    aEncodeSize,
                    vEncodeSize,
                    vEncodeCount,
                    sendSize,
                    cpu,
                    mem,
                    conferenceType,
                    faceDetectionCount,
                    faceDetectionDuration,
                    cpuVideoProcessingCount,
                    cpuVideoProcessingDuration,
                    gpuVideoProcessingCount,
                    gpuVideoProcessingDuration,
                    audioBitrate,
                    videoBitrate,
                    videoFramerate,
                    videowidth,
                    videoheight,
                    avFlag,
                    receiveSize,
                    vReceiveSize,
                    aReceiveSize,
                    sdkVersion,
                    pullDetailData,
                    gopDuration,
                    mCpu,
                    mMem,
                    batteryRemain,
                    batteryStatus,
                    businessType,
                    smoothing,
                    whiten,
                    bigEye,
                    thinFace,
                    lowPowerMode,
                    capWidth,
                    capHeight,
                    bodyDetect,
                    expressDetect,
                    gestureDetect,
                    imageSeg,
                    useDoki,
                    videoMute,
                    audioMute,
                    userid,
                    channelID,

                    signalStrength,
                    physMem,
                    audioBitrateSetByUser,
                    videoBitrateSetByuser,
                    micVolume,
                    aSendSize,
                    vSendSize,
                    transOpt,
                    haveFaces,
                    audioDynamicBitrate,
                    cameraFaceRect,
                    cameraFocusPoint,
                    cameraExposurePoint,
                    cameraISO,
                    cameraLutName,
                    systemFPS,
                    isUdpLink,
                    isCamera2,

                    thermalState,
                    metalProcessingInterval,
                    systemFPS5,
                    GPU,
                    thermalOfBattery,
                    bid,
                    lutIntensity
            );
        }
    }

    /**
     * Session-start record for V3 pulling. It holds join time, server and decoder flags, user and
     * channel ids, and an audio render time, all package-private.
     */
    public static class V3PullStart {

        //消息时间戳
        long timestamp;
        //RTMP连接耗时
        long joinDuration;
        //网络类型
        String nettype;
        String serverIP;
        long isHardDecoder;
        //动态密钥
        long isDynamicKey;
        long userid;
        String channelID;
        // 是否模拟器，0否，1是
        long isSimulators;

        /**
         * Declared last but emitted third, right after joinDuration, so it sits ahead of nettype
         * in the item.
         */
        long audioRenderTime;

        @Override
        public String toString() {
            // Besides audioRenderTime moving forward, isHardDecoder comes before serverIP, and
            // isDynamicKey, declared second, is emitted last.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    joinDuration,
                    audioRenderTime,
                    nettype,

                    isHardDecoder,
                    serverIP,
                    userid,
                    channelID,
                    isSimulators,
                    isDynamicKey
            );
        }
    }

    public static class V3PullStop {

        //消息时间戳
        long timestamp;
        //错误码
        long errcode;
        //接收数据量
        long receivesize;
        //含停顿时长持续的总时长
        long duration;
        String serverIP;
        //网络类型
        String nettype;
        long userid;
        String channelID;
        // 是否模拟器，0否，1是
        long isSimulators;

        @Override
        public String toString() {
            // serverIP is written before duration, although it is declared after it. The remaining
            // fields follow declaration order, ending with the simulator flag.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    errcode,
                    receivesize,
                    serverIP,
                    duration,
                    nettype,
                    userid,
                    channelID,
                    isSimulators
            );
        }
    }

    public static class V3PullWatch {

        //消息时间戳
        long timestamp;
        long avFlag;
        long receiveSize;
        long vReceiveSize;
        long aReceiveSize;
        String sdkVersion;
        //当前音画同步状态
        long audioPlayLag;
        String pullDetailData;
        //cpu使用率
        long cpu;
        //内存使用率
        long mem;
        //占整个应用内存的百分比
        long mCpu;
        long mMem;
        //新增业务类型
        long businessType;
        long userid;
        String channelID;
        //状态 返回系统的帧率 不一定准确 如果获取不到 返回0 需要客户端自行计算平均值
        long systemFPS;
        //电池剩余百分比
        long batteryRemain;
        //电池状态，1:未充电, 2:充电, 3:已充满
        String batteryStatus;
        long physMem;
        /**
         * Read from MediaStatisticModel at construction. It is declared before thermalState but
         * emitted as the final column, after the battery value.
         */
        private long bid = MediaStatisticModel.getInstance().getBid();
        //当前cpu温度
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        //在指定间隔内处理的顶点和片段工作所花费的平均时间（以纳秒为单位）
        long metalProcessingInterval = 0;
        //大盘刷新频率
        long systemFPS5 = 0;
        //GPU工具使用率
        long GPU = 0;
        //电池的电源参数
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        @Override
        public String toString() {
            // audioPlayLag is emitted between sdkVersion and pullDetailData, matching declaration.
            // The construction-time values thermalState, metalProcessingInterval, systemFPS5, GPU
            // and thermalOfBattery follow physMem, and bid comes last.
            return MediaLogsTools.makeLogItem(
                    timestamp,
                    avFlag,

                    receiveSize,
                    vReceiveSize,
                    aReceiveSize,
                    sdkVersion,
                    audioPlayLag,
                    pullDetailData,

                    cpu,
                    mem,
                    mCpu,
                    mMem,
                    businessType,
                    userid,
                    channelID,
                    systemFPS,

                    batteryRemain,
                    batteryStatus,

                    physMem,

                    thermalState,
                    metalProcessingInterval,
                    systemFPS5,
                    GPU,
                    thermalOfBattery,
                    bid
            );
        }
    }

}
