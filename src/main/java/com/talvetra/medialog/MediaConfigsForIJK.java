/*
 * Holds one process-wide set of media tuning values that a JSON config string fills in, plus a
 * clock corrected by an NTP sample. updateConfigs passes the string to configDataProcess, which
 * first clears a few flags in reset and then reads each known key into its field; most fields keep
 * their earlier value when their key is absent. Other code reads the values through getters, which
 * mostly turn 0/1 ints into booleans, and can override many of them through public setters. On
 * each parse that reaches them, the two nested holders Cam and MediaCVConfig are rebuilt or set to
 * null, while the adapt-size list is filled only while it is empty.
 */
package com.talvetra.medialog;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaConfigsForIJK
{
    /**
     * Most int flags here count as on only when equal to 1, since their getters test == 1; any
     * other value, such as 2 or -1, reads as off.
     */
    private int use_vila_decode = 0;
    private int use_vila_encode = 0;
    private int use_nc_dynamic = 0;
    private int use_nc_vad_sc = 0;
    private int use_mmrtc_HighAudioQualityLevel = 0;
    private int use_mmrtc_steroCapture = 0;
    private int use_camera_selectFps = 0;
    private int camera_fps_threshold = 0;
    private int use_sox = 0;
    private int use_camera_recordhit = 0;
    private int igoreSaine = 0;
    private int disable_ans_momo0 = 0;  //IJK
    private int disable_ans_agora1 = 0; //声网
    private int disable_ans_weila2 = 0; //微拉
    private int disable_ans_tx3 = 0;    //TX
    private int agora_min_bitrate_enable = 0;
    private int agora_min_bitrate_percent = 0;  //最小码率保护
    private int agora_pushwatch_sendsize0 = 0; //a路发流裸流超出小流控速
    private int okhttp_retry_count = 0; //http重试次数
    /**
     * Stays -1 until a beauty_config block arrives; after that it holds what optInt returned,
     * which is 0 when the key is missing inside the block.
     */
    private int use_new_whiten = -1;
    private int usm_enable = 0;
    /**
     * These defaults equal what a use_usm array of [?, 7, 110, 110] yields, because the parse
     * divides each slot by 100.
     */
    private float usm_value_sharp = 0.07f;
    private float usm_value_saturation = 1.1f;
    private float usm_value_contrast = 1.1f;
    /**
     * Default 1 matches the fallback used when beauty_config lacks faceSkip.
     */
    private int faceSkip = 1;
    private int lut_enable = 0;  //滤镜调色板
    private float lut_scale_value = 1;
    private int enable_audio_media_headset = 0;
    private int enable_weila_audio_media_headset = 0;
    private int adapt_denoise_level = 0;
    private int system_fps = 0;
    private int media_im_log_enable = 0;

    private int agora_connect_times = 1; //声网重试次数

    /**
     * Fallbacks 3 and 1 match those used when sla_parms is present but short; reset leaves them
     * alone, so a value from one config stays until a later sla_parms replaces it.
     */
    private int expandCount = 3;
    private int expandCartonCount = 1;

    private Cam cam;

    private boolean enableWeilaVBR = true;
    private boolean enableVBRLimit = false;

    /**
     * -1 means not configured; isAdaptBrFrUpdated needs all three moved off -1, and reset never
     * restores them.
     */
    private int adapt_br_step = -1;
    private int adapt_br_min = -1;
    private int adapt_fr_min = -1;

    /**
     * Stays null until a config carries quic_sender_info; hasProxyConfig tests exactly this null.
     */
    private String mQuicProxyConfig = null;
    /**
     * -1 means no QUIC minimum bitrate; hasProxyAdaptConfig checks this value.
     */
    private int quic_adapt_br_min = -1;

    private boolean enableV3LogReport = true;

    private boolean mUseWeilaDec = false;
    private boolean mUseWeilaEnc = false;
    private int enable_audio_high_quality = 0;
    private int enable_momortc_robust = 1;
    private int enablePushDrop = 0;
    /**
     * The same 15000 and 2000 are the fallbacks for comm_parms indices 11 and 12.
     */
    private int pushDropHighMarker = 15 * 1000;
    private int pushDropBaseMarker = 2 * 1000;

    /**
     * Sorted by descending br after each fill; since the parse fills it only while empty, the
     * first adapt_size received is the one that stays.
     */
    private List<AdaptSizeItem> mAdaptSizeList = new ArrayList<>();

    /**
     * 0 means no NTP sample yet; otherwise it is the server time plus the request cost, in ms.
     */
    private long mNtpUpdateTimeMs = 0L;
    /**
     * Local clock minus the corrected server time, in ms; 0 until the first sample.
     */
    private long ntpDeltMs = 0L;
    /**
     * One hour; setRefreshTimeDeltMs refuses anything below one minute.
     */
    private long refreshTimeDeltMs = 60 * 60 * 1000L;

    private int pushWatchPackageSize = 6;
    private int pushWatchInterval = 5 * 1000;

    private int pullWatchPackageSize = 6;
    private int pullWatchInterval = 60 * 1000;

    private int retryListSize = 0;
    private int retryInterval = 5 * 1000;

    /* 视觉处理相关参数 */
    private MediaCVConfig cv_config;

    /**
     * Private so that the holder class creates the only instance.
     */
    private MediaConfigsForIJK()
    {

    }

    public static MediaConfigsForIJK getInstance()
    {
        // Reading sInstance triggers the holder's class initialization, which the JVM runs once,
        // so the instance is built lazily on the first call.
        return Sigleton.sInstance;
    }

    private static class Sigleton
    {
        private static MediaConfigsForIJK sInstance = new MediaConfigsForIJK();
    }

    /**
     * Debug tag 0 only shows up in the log lines.
     */
    public void updateConfigs(String configJson)
    {
        configDataProcess(configJson, 0);
    }

    /**
     * 音视频配置下发
     */
    private void configDataProcess(String data, int debug_tag)
    {
        // Runs before parsing, so the flags it clears drop to 0 when the new JSON lacks their
        // keys; fields it leaves alone keep their earlier values unless a key overwrites them.
        reset();
        // 拆分后的音视频配置项
        MediaDebugLog.d("configdata", debug_tag + " configJson " + data);
        // Any JSONException, such as a key whose value has the wrong type for getInt, ends parsing
        // at that point with nothing logged; fields already written keep their new values and the
        // rest keep their old ones.
        try
        {
            JSONObject json = new JSONObject(data);
            if (json.has("enableVBR"))
            {
                int enableVBR = json.getInt("enableVBR");
                MediaDebugLog.d("configdata", debug_tag + " enableVBR " + enableVBR);
                // Only 1 turns VBR on; any other integer turns it off.
                setEnableWeilaVBR(enableVBR == 1);
            }
            if (json.has("enable_vbr_limit"))
            {
                int enableVBRLimit = json.getInt("enable_vbr_limit");
                MediaDebugLog.d("mediadev", debug_tag + " enable_vbr_limit " + enableVBRLimit);
                setEnableVBRLimit(enableVBRLimit == 1);
            }

            if (json.has("adapt_br_step"))
            {
                int adapt_br_step = json.getInt("adapt_br_step");
                MediaDebugLog.d("configdata", debug_tag + " adapt_br_step " + adapt_br_step);
                setAdapt_br_step(adapt_br_step);
            }

            if (json.has("adapt_br_min"))
            {
                int adapt_br_min = json.getInt("adapt_br_min");
                MediaDebugLog.d("configdata", debug_tag + " adapt_br_min " + adapt_br_min);
                setAdapt_br_min(adapt_br_min);
            }

            if (json.has("adapt_fr_min"))
            {
                int adapt_fr_min = json.getInt("adapt_fr_min");
                MediaDebugLog.d("configdata", debug_tag + " adapt_fr_min " + adapt_fr_min);
                setAdapt_fr_min(adapt_fr_min);
            }

            if (json.has("quic_sender_info"))
            {
                String quic_config = json.getString("quic_sender_info");
                Log.e("configdata", debug_tag + ", quic_config " + quic_config);
                // Stored as raw text with no parsing here.
                setProxyConfig(quic_config);
            }

            // quic_adapt_br_min: quic模式下强制最低码率
            // enable_quic_push_bitrate_change: quic模式下是否使用码率自适应
            if (json.has("quic_adapt_br_min") && json.has("enable_quic_push_bitrate_change"))
            {
                // Both keys must be present. getString turns a numeric value into its text, so 300
                // and "300" both parse. Text that is not an integer throws NumberFormatException,
                // which is caught here, so the previous value stays and parsing goes on.
                try
                {
                    int quic_adapt_br_min = Integer.parseInt(json.getString("quic_adapt_br_min"));
                    int enable_quic_push_bitrate_change = Integer.parseInt(json.getString("enable_quic_push_bitrate_change"));
                    // Both parses finish before the store, so a bad second value leaves the
                    // earlier minimum unchanged.
                    setProxyAdaptConfig(quic_adapt_br_min, enable_quic_push_bitrate_change);
                }
                catch (final NumberFormatException e)
                {
                    MediaDebugLog.d("configdata", debug_tag + " quic_adapt_br_min invalid");
                }
            }

            /**
             * 根据视频码率动态调整分辨率
             媒体流：adapt_size
             参数（部分）： []（数组内是 JSON 组合，见示例） br：视频码率，默认为 -1
             width:：输出宽，默认为 -1
             height：输出高，默认为 -1
             示例： // 按码率降序排列
             adapt_size: [{"width":720, "height":1280, "br":1000},
             {"width":480, "height":640, "br":500}]
             */
            if (json.has("adapt_size") && isAdaptSizeListEmpty())
            {
                // Runs only while the list is empty, and reset does not clear it, so once it is
                // filled later configs cannot replace it.
                JSONArray adaptSizeArray = json.getJSONArray("adapt_size");
                MediaDebugLog.d("configdata", "player adapt_size " + adaptSizeArray.length());
                for (int i = 0; i < adaptSizeArray.length(); i++)
                {
                    // An entry missing br, width or height gets -1 for that field. A non-object
                    // element makes getJSONObject throw, which ends the whole parse with the list
                    // partly filled and unsorted.
                    int br = adaptSizeArray.getJSONObject(i).optInt("br", -1);
                    int w = adaptSizeArray.getJSONObject(i).optInt("width", -1);
                    int h = adaptSizeArray.getJSONObject(i).optInt("height", -1);
                    addAdaptSizeItem(br, w, h);
                    MediaDebugLog.d("configdata", "br " + br + " w " + w + " h " + h);
                }
                // Sorts by br descending, so entries given as br 500 and then br 1000 end up with
                // 1000 first.
                sortAdaptSizeList();
            }

			if(json.has("beauty_config")){

                JSONObject beautyConfig = json.optJSONObject("beauty_config");

                // optInt without a fallback gives 0 when use_new_whiten is missing, which replaces
                // the -1 default.
                use_new_whiten = beautyConfig.optInt("use_new_whiten");

                JSONArray usmValues = beautyConfig.optJSONArray("use_usm");
                if (usmValues != null)
                {
                    // Slots are mode, sharp, saturation and contrast, and the last three are
                    // divided by 100, so [7, 7, 110, 110] gives mode 7, sharp 0.07, saturation 1.1
                    // and contrast 1.1; a missing slot gives 0 or 0.0.
                    usm_enable = usmValues.optInt(0);
                    usm_value_sharp = usmValues.optInt(1) / 100f;
                    usm_value_saturation = usmValues.optInt(2) / 100f;
                    usm_value_contrast = usmValues.optInt(3) / 100f;

                    MediaDebugLog.d("configdata", "beauty_config " + usmValues.toString()
                            + "/" + usm_enable + "/" + usm_value_sharp + "/" + usm_value_saturation + "/" + usm_value_contrast);
                }
                else
                {
                    MediaDebugLog.d("configdata", "beauty_config no usm");
                }

                // Falls back to 1, the field's own default.
                faceSkip = beautyConfig.optInt("faceSkip", 1);

                JSONObject lutValues = beautyConfig.optJSONObject("use_lut");
                if (lutValues != null)
                {
                    lut_enable = lutValues.optInt("enable");//0 未选择滤镜-1：仅对人脸作调色板处理	1：对整体作调色板处理
                    lut_url = lutValues.optString("lut_url");
                }

                JSONObject luScaleValues = beautyConfig.optJSONObject("use_filter_scale");
                if (luScaleValues != null)
                {
                    // An lut value of 80 becomes a scale of 0.8; a missing lut gives 0.0.
                    lut_scale_value = luScaleValues.optInt("lut") / 100f;
                }
            }

            if(json.has("comm_parms")){

                JSONArray commValues = json.optJSONArray("comm_parms");
                if (commValues != null)
                {
                    // The array is positional: indices 0 to 8 fall back to 0 when missing, 9 to 1,
                    // 10 to 0, 11 to 15000 and 12 to 2000, so a short array still writes every
                    // field it reaches.
                    use_vila_decode = commValues.optInt(0);
                    use_vila_encode = commValues.optInt(1);
                    use_nc_dynamic = commValues.optInt(2);
                    use_nc_vad_sc = commValues.optInt(3);
                    use_mmrtc_HighAudioQualityLevel = commValues.optInt(4);
                    use_camera_selectFps = commValues.optInt(5);
                    camera_fps_threshold = commValues.optInt(6);

                    use_sox = commValues.optInt(7);
                    use_camera_recordhit = commValues.optInt(8);

                    enable_momortc_robust = commValues.optInt(9, 1);
                    enablePushDrop = commValues.optInt(10, 0);
                    pushDropHighMarker = commValues.optInt(11, 15 * 1000);
                    pushDropBaseMarker = commValues.optInt(12, 2 * 1000);

                    MediaDebugLog.d("configdata", "comm_parms " + commValues.toString());
                    MediaDebugLog.d("configdata", "comm_parms " + use_vila_decode + "/" + use_vila_encode + "/"
                            + use_nc_dynamic + "/" + use_nc_vad_sc );
                }
                else
                {
                    MediaDebugLog.d("configdata", "comm_parms no comm_parms");
                }
            }

            if (json.has("disable_ans"))
            {
                JSONArray disableAnsValues = json.optJSONArray("disable_ans");
                if (disableAnsValues != null)
                {
                    // Slots 0 to 3 feed isDisableAnsIJK, isDisableAnsAgora, isDisableAnsVila and
                    // isDisableAnsTx in that order, and each of those counts only 1 as disabled.
                    disable_ans_momo0 = disableAnsValues.optInt(0, 0);
                    disable_ans_agora1 = disableAnsValues.optInt(1, 0);
                    disable_ans_weila2 = disableAnsValues.optInt(2, 0);
                    disable_ans_tx3 = disableAnsValues.optInt(3, 0);

                    MediaDebugLog.d("configdata", "disable_ans " + disableAnsValues.toString());
                }
            }

            if (json.has("sla_parms"))
            {
                JSONArray slaValues = json.optJSONArray("sla_parms");
                if (slaValues != null)
                {
                    // Fallbacks 3 and 1 equal the field defaults.
                    expandCount = slaValues.optInt(0, 3);
                    expandCartonCount = slaValues.optInt(1, 1);

                    MediaDebugLog.d("configdata", "sla_parms " + slaValues.toString());
                }
            }

            if (json.has("agora_minkbs"))
            {
                JSONArray agoraValues = json.optJSONArray("agora_minkbs");
                if (agoraValues != null)
                {
                    // With a one-slot array the percent falls back to 100 here, but when the key
                    // is absent it stays at the 0 set by reset; getAgoraMinBitrate needs it
                    // between 1 and 100.
                    agora_min_bitrate_enable = agoraValues.optInt(0, 0);
                    agora_min_bitrate_percent = agoraValues.optInt(1, 100);

                    MediaDebugLog.d("configdata", "agora_minkbs " + agoraValues.toString());
                    MediaDebugLog.d("configdata", "agora_minkbs " + agora_min_bitrate_enable + "/" + agora_min_bitrate_percent);
                }
                else
                {
                    MediaDebugLog.d("configdata", "agora_minkbs no agora_minkbs");
                }
            }

            if (json.has("agora_pushwatch_sendsize0"))
            {
                JSONArray sendSizeValues = json.optJSONArray("agora_pushwatch_sendsize0");
                if (sendSizeValues != null)
                {
                    // Only slot 0 is read; reset returns it to 0 when the key is absent.
                    agora_pushwatch_sendsize0 = sendSizeValues.optInt(0, 0);
                    MediaDebugLog.d("configdata", "agora_pushwatch_sendsize0 " + sendSizeValues.toString());
                }
            }

            // These four are read even when absent: optInt gives 0, or 1 for agora_connect_times,
            // so a config without them sets them back to those values.
            enable_audio_high_quality = json.optInt("enable_audio_high_quality");
            enable_audio_media_headset = json.optInt("enable_audio_media_headset");
            adapt_denoise_level = json.optInt("adapt_denoise_level");
            agora_connect_times = json.optInt("agora_connect_times", 1);

            // These two, unlike the lines above, are written only when present, so earlier values
            // survive a config that leaves them out.
            if (json.has("enable_weila_audio_media_headset"))
            {
                enable_weila_audio_media_headset = json.optInt("enable_weila_audio_media_headset");
            }

            if (json.has("media_im_log_enable"))
            {
                media_im_log_enable = json.optInt("media_im_log_enable");
            }

            JSONObject cvConfigJson = json.optJSONObject("cv_config");
            if(cvConfigJson != null) {
                // A fresh object is installed before its fields are set, so nothing from an
                // earlier cv_config carries over; each missing key gives 0 or false.
                MediaCVConfig cvConfig = new MediaCVConfig();
                setCv_config(cvConfig);
                cvConfig.setBusiness_type(cvConfigJson.optInt("business_type"));
                cvConfig.setFace_alignment_version(cvConfigJson.optInt("face_alignment_version"));
                cvConfig.setMax_faces(cvConfigJson.optInt("max_faces"));
                cvConfig.setPose_estimation_type(cvConfigJson.optInt("pose_estimation_type"));
                // The optInt result is widened to float, and getPose_stable_coef scales it by
                // 0.01, so 50 reads back as 0.5.
                cvConfig.setPose_stable_coef(cvConfigJson.optInt("pose_stable_coef"));

                cvConfig.setNpd_accelerate(cvConfigJson.optBoolean("npd_accelerate"));
                cvConfig.setUse_npd(cvConfigJson.optBoolean("use_npd"));
                cvConfig.setUse_mix(cvConfigJson.optBoolean("use_mix"));

                cvConfig.setEnable_expression(cvConfigJson.optBoolean("enable_expression"));
                cvConfig.setEnable_eye_classify(cvConfigJson.optBoolean("enable_eye_classify"));
                cvConfig.setEnable_beauty(cvConfigJson.optBoolean("enable_beauty"));
                cvConfig.setEnable_skin(cvConfigJson.optBoolean("enable_skin"));
                cvConfig.setEnable_face_warp_gradual(cvConfigJson.optBoolean("enable_face_warp_gradual"));
                cvConfig.setFace_warp_gradual_thresh(cvConfigJson.optInt("face_warp_gradual_thresh"));
            } else {
                // A config without a cv_config object clears the earlier one, so getCv_config
                // callers must handle null.
                setCv_config(null);
            }

            // Read every time: a missing system_fps gives 0, which turns isEnableSystemFPS off.
            system_fps = json.optInt("system_fps");

            JSONObject camJson = json.optJSONObject("cam");
            if(camJson!=null){
                Cam cam = new Cam();
                setCam(cam);
                int enableCamera2 = camJson.optInt("enableCamera2");
                cam.setEnableCamera2(enableCamera2 == 1);

                // Falls back to 20, the same as the Cam field default; enableCamera2 is on only
                // when its value is 1.
                int cameraFps = camJson.optInt("cameraFps", 20);
                cam.cameraFps = cameraFps;
            } else {
                // As with cv_config, a config without a cam object leaves getCam returning null.
                setCam(null);
            }
        }
        catch (final JSONException e)
        {

        }
    }

    public int getOkhttpRetryCount()
    {
        return okhttp_retry_count;
    }

    public void setOkhttpRetryCount(int okhttp_retry_count)
    {
        // Negative counts are ignored and the earlier value is kept.
        if (okhttp_retry_count >= 0) this.okhttp_retry_count = okhttp_retry_count;
    }

    /**
     * Clears only the flags behind the Vila codec, noise control, system fps, min-bitrate,
     * send-size and mmrtc audio getters; every other field keeps its value across parses.
     */
    private void reset()
    {
        // 重置音视频配置项
        use_vila_decode = 0;
        use_vila_encode = 0;
        use_nc_dynamic = 0;
        use_nc_vad_sc = 0;
        system_fps = 0;
        agora_min_bitrate_enable = 0;
        agora_min_bitrate_percent = 0;
        agora_pushwatch_sendsize0 = 0;
        use_mmrtc_HighAudioQualityLevel = 0;
        use_mmrtc_steroCapture = 0;
    }

    public boolean isDisableAnsIJK()
    {
        return disable_ans_momo0 == 1;
    }

    public boolean isDisableAnsAgora()
    {
        return disable_ans_agora1 == 1;
    }

    public boolean isDisableAnsVila()
    {
        return disable_ans_weila2 == 1;
    }

    public boolean isDisableAnsTx()
    {
        return disable_ans_tx3 == 1;
    }

    public void setDisableAns(int momo0, int agora1, int vila2, int tx3)
    {
        disable_ans_momo0 = momo0;
        disable_ans_agora1 = agora1;
        disable_ans_weila2 = vila2;
        disable_ans_tx3 = tx3;
    }

    public int getAgoraPushwatchSendsize0()
    {
        return agora_pushwatch_sendsize0;
    }

    /**
     * True only with enable equal to 1 and a percent from 1 to 100; for example [1, 80] gives true
     * and [1, 0] gives false.
     */
    public boolean getAgoraMinBitrate()
    {
        return ((agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100)
                && (agora_min_bitrate_enable == 1));
    }

    /**
     * Turns the percent into a fraction, so 80 gives 0.8; out-of-range values such as 0 or 150
     * give 1.0.
     */
    public float getAgoraMinPercent()
    {
        if (agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100)
        {
            return (float)agora_min_bitrate_percent / 100;
        }

        return 1.0f;
    }

    public boolean getUseVilaDecode()
    {
        return use_vila_decode == 1;
    }

    public boolean getUseVilaEncode()
    {
        return use_vila_encode == 1;
    }

    /**
     * Returns the raw level from comm_parms index 4 or the setter, not a boolean.
     */
    public int getUseMmrtcHighAudioQualityLevel()
    {
        return use_mmrtc_HighAudioQualityLevel;
    }

    public void setUseMmrtcHighAudioQualityLevel(int value)
    {
        use_mmrtc_HighAudioQualityLevel = value;
    }

    public boolean getUseMmrtcSteroCapture()
    {
        return use_mmrtc_steroCapture == 1;
    }

    public void setUseWeilaDec(int value)
    {
        use_vila_decode = value;
    }

    public void setUseWeilaEnc(int value)
    {
        use_vila_encode = value;
    }

    public boolean getUseNcDynamic()
    {
        return use_nc_dynamic == 1;
    }

    /**
     * Returns the raw type code from comm_parms index 3.
     */
    public int getUseNcType()
    {
        return use_nc_vad_sc;
    }

    public void setNcDynamicAndType(int dynamic, int type)
    {
        use_nc_dynamic = dynamic;
        use_nc_vad_sc = type;
    }

    public boolean getUseCameraSelectFps()
    {
        return use_camera_selectFps == 1;
    }

    public int getCameraFpsThreshold()
    {
        return camera_fps_threshold;
    }

    public void setCameraFpsThreshold(int threshold)
    {
        camera_fps_threshold = threshold;
    }

    public void setUseCameraSelectFps(int select)
    {
        use_camera_selectFps = select;
    }

    public boolean getUseSox()
    {
        return use_sox == 1;
    }

    public void setUseSox(int open)
    {
        use_sox = open;
    }

    public boolean igoreSaine()
    {
        return igoreSaine == 1;
    }

    public void setIgoreSaine(int open)
    {
        igoreSaine = open;
    }

    public boolean getUseCameraRecordHit()
    {
        return use_camera_recordhit == 1;
    }

    public void setUseCameraRecordHit(int open)
    {
        use_camera_recordhit = open;
    }

    public boolean isEnableSystemFPS()
    {
        return system_fps == 1;
    }

    /**
     * Stores true as 1 and false as 0, the form the parse and isEnableSystemFPS use.
     */
    public void setEnableSystemFPS(boolean system)
    {
        if(system){
            system_fps = 1;
        }else{
            system_fps = 0;
        }
    }

    public int getAdaptDenoiseLevel(){
        return adapt_denoise_level;
    }

    public boolean getEnableAudioMediaHeadset()
    {
        return enable_audio_media_headset == 1;
    }

    public boolean getEnableWeilaAudioMediaHeadSet()
    {
        return enable_weila_audio_media_headset == 1;
    }

    public int getAgoraConnectTimes()
    {
        return agora_connect_times;
    }

    public int getStartupExpand(){
        return  expandCount;
    }

    public int getExpandInCarton(){
        return  expandCartonCount;
    }

    /**
     * Any positive mode counts as enabled here, while the per-effect checks below each accept only
     * certain codes.
     */
    public boolean getUsmEnable()
    {
        return usm_enable > 0;
    }

    /**
     * Sharpening is on only for modes 4 and 7, saturation for 1, 3 and 7, and contrast for 2, 3
     * and 7; so mode 3 turns on saturation and contrast, mode 7 all three, and modes 5 and 6 none
     * of them.
     */
    public boolean isUsmSharpEnable()
    {
        return (usm_enable == 4) || (usm_enable == 7);
    }

    public float getUsmSharp()
    {
        return usm_value_sharp;
    }

    public boolean isUsmSaturationEnable()
    {
        return (usm_enable == 1)|| (usm_enable == 3) || (usm_enable == 7);
    }

    public float getUsmSaturation()
    {
        return usm_value_saturation;
    }

    public boolean isUsmContrastEnable()
    {
        return (usm_enable == 2) || (usm_enable == 3) || (usm_enable == 7);
    }

    public float getUsmContrast()
    {
        return usm_value_contrast;
    }

    public int getUseNewWhiten(){
        return use_new_whiten;
    }

    public int getFaceSkip(){
        return faceSkip;
    }



    //beauty_config
    public void setUseNewWhiten(int is_use_new)
    {
        use_new_whiten = is_use_new;
    }

    public void setUsmEnable(int enable){
        usm_enable = enable;
    }

    public void setUsmValueSharp(float sharp){
        usm_value_sharp = sharp;
    }

    public void setUsmValueSaturation(float saturation){
        usm_value_saturation = saturation;
    }

    public void setFaceSkip(int faceSkip){
        this.faceSkip = faceSkip;
    }

    //滤镜调色板
    public boolean isLutEnable()
    {
        // Only 1 counts, so the -1 face-only mode listed in the parse reads false here.
        return  lut_enable == 1;
    }

    public String getLutUrl()
    {
        return lut_url;
    }
    public float getLutScale()
    {
        return lut_scale_value;
    }

    //滤镜调色板下载路径
    private String lut_url;


    public void setEnableV3LogReport(boolean enableV3LogReport)
    {
        this.enableV3LogReport = enableV3LogReport;
    }

    public boolean isEnableV3LogReport()
    {
        return enableV3LogReport;
    }

    public boolean isEnableWeilaVBR(){
        return this.enableWeilaVBR;
    }

    public void setEnableWeilaVBR(boolean enableWeilaVBR)
    {
        this.enableWeilaVBR = enableWeilaVBR;
    }

    private void setEnableVBRLimit(boolean enableVBRLimit){
        this.enableVBRLimit = enableVBRLimit;
    }

    public boolean getEnableVBRLimit()
    {
        return this.enableVBRLimit;
    }

    public int getAdapt_br_step(){
        return adapt_br_step;
    }

    private void setAdapt_br_step(int adapt_br_step) {
        this.adapt_br_step = adapt_br_step;
    }

    public int getAdapt_br_min(){
        return adapt_br_min;
    }

    private void setAdapt_br_min(int adapt_br_min) {
        this.adapt_br_min = adapt_br_min;
    }

    public int getAdapt_fr_min(){
        return adapt_fr_min;
    }

    private void setAdapt_fr_min(int adapt_fr_min) {
        this.adapt_fr_min = adapt_fr_min;
    }

    /**
     * True only when all three adapt values have been set away from -1; if one key is missing, it
     * stays false.
     */
    public boolean isAdaptBrFrUpdated(){
        if(adapt_br_step != -1 && adapt_br_min != -1 && adapt_fr_min != -1){
            return true;
        } else {
            return false;
        }
    }

    private void setProxyConfig(String quic_config)
    {
        mQuicProxyConfig = quic_config;
    }

    public boolean hasProxyConfig()
    {
        return mQuicProxyConfig != null;
    }

    public String getProxyConfig()
    {
        return mQuicProxyConfig;
    }

    private void setProxyAdaptConfig(int minBitrate, int enable_quic_push_bitrate_change)
    {
        this.quic_adapt_br_min = minBitrate;
    }

    public boolean hasProxyAdaptConfig()
    {
        // True once any valid QUIC minimum has been parsed, and since reset never restores -1 it
        // then stays true.
        return quic_adapt_br_min != -1;
    }

    public String getProxyAdaptConfig(int quicAdaptMaxBr)
    {
        // Builds the text directly with unquoted keys; a maximum of 1200 and a minimum of 300 give
        // {maxBitrate:1200,minBitrate:300}.
        return "{maxBitrate:" + quicAdaptMaxBr + ",minBitrate:" + quic_adapt_br_min + "}";
    }

    public int getEnableAudioHighQuality(){
        return enable_audio_high_quality;
    }

    public int getEnableMomortcRobust()
    {
        return enable_momortc_robust;
    }

    public void setEnableMomortcRobust(int value)
    {
        enable_momortc_robust = value;
    }

    public Cam getCam() {
        return cam;
    }

    public void setCam(Cam cam) {
        this.cam = cam;
    }

    /**
     * Camera settings taken from the cam object; the parse writes cameraFps directly, since that
     * field is public.
     */
    public static class Cam{
        private boolean enableCamera2 = false;
        public int cameraFps = 20;

        public boolean isEnableCamera2() {
            return enableCamera2;
        }

        public void setEnableCamera2(boolean enableCamera2) {
            this.enableCamera2 = enableCamera2;
        }

        public int getCameraFps() {
            return cameraFps;
        }
    }

    public boolean isEnablePushDrop()
    {
        return enablePushDrop == 1;
    }

    public int getPushDropHigh()
    {
        return pushDropHighMarker;
    }

    public int getPushDropBase()
    {
        return pushDropBaseMarker;
    }

    /**
     * Arguments run enable, base, high, while comm_parms puts high at index 11 before base at
     * index 12.
     */
    public void setPushDrop(int value, int baseMarker, int highMarker)
    {
        enablePushDrop = value;
        pushDropBaseMarker = baseMarker;
        pushDropHighMarker = highMarker;
    }

    /**
     * 根据视频码率动态调整分辨率
     */
    public List<AdaptSizeItem> getAdaptSizeList()
    {
        // Returns the live list rather than a copy, so callers see later fills and can change its
        // contents.
        return mAdaptSizeList;
    }

    public boolean isAdaptSizeListEmpty()
    {
        return mAdaptSizeList.isEmpty();
    }

    private void addAdaptSizeItem(int br, int w, int h)
    {
        mAdaptSizeList.add(new AdaptSizeItem(br, w, h));
    }

    private void sortAdaptSizeList()
    {
        // Uses AdaptSizeItem.compareTo, giving descending br; Collections.sort is stable, so items
        // with equal br keep their JSON order.
        Collections.sort(mAdaptSizeList);

        for(AdaptSizeItem obj : mAdaptSizeList)
        {
            MediaDebugLog.d("configdata", obj.toString());
        }

    }

    //NTP相关
    public boolean isNtpTimeInited()
    {
        return mNtpUpdateTimeMs != 0;
    }

    public void setRefreshTimeDeltMs(long updateTime)
    {
        // Values under 60000 ms are ignored, so 30000 keeps the current interval.
        if (updateTime < (60 *1000L))
            return;
        this.refreshTimeDeltMs = updateTime;
    }

    public boolean isNtpTimeNeedRefresh()
    {
        // Compares the corrected current time with the last sample; with the one-hour default, a
        // sample at 1000000 needs a refresh once corrected time passes 4600000.
        return !isNtpTimeInited() || ((getNtpCurrentTimeMillis() - mNtpUpdateTimeMs) > refreshTimeDeltMs);
    }

    public void setNtpCurrentTimeMillis(long serverTime, long ntpCostTime)
    {
        // Adds the request cost to the server timestamp, then stores how far the local clock runs
        // ahead; local 1000500, server 1000000 and cost 100 give 1000100 and a delta of 400.
        mNtpUpdateTimeMs = serverTime + ntpCostTime;
        ntpDeltMs = System.currentTimeMillis() - mNtpUpdateTimeMs;

        MediaDebugLog.pf("HttpRequester", "momoNtpTimeMs " + ntpDeltMs + " / cost " + ntpCostTime);
    }

    public long getNtpCurrentTimeMillis()
    {
        // Applies the stored delta, so with delta 400 a local time of 1001500 reads as 1001100;
        // before any sample the delta is 0 and this equals the local clock.
        return System.currentTimeMillis() - ntpDeltMs;
    }

    public int getMediaImLogEnable() {
        return media_im_log_enable;
    }

    public MediaCVConfig getCv_config() {
        return cv_config;
    }

    public void setCv_config(MediaCVConfig cv_config) {
        this.cv_config = cv_config;
    }

    /**
     * Plain holder for the face-vision settings read from cv_config; only getPose_stable_coef
     * changes its stored value on the way out.
     */
    public static class MediaCVConfig {
        private int business_type;
        private int face_alignment_version;
        private int max_faces;
        private int pose_estimation_type;
        private float pose_stable_coef;
        private boolean npd_accelerate;
        private boolean use_npd;
        private boolean use_mix;
        private boolean enable_expression;
        private boolean enable_eye_classify;
        private boolean enable_beauty;
        private boolean enable_skin;
        private boolean enable_face_warp_gradual;
        private int face_warp_gradual_thresh;

        public int getBusiness_type() {
            return business_type;
        }

        public void setBusiness_type(int business_type) {
            this.business_type = business_type;
        }

        public int getFace_alignment_version() {
            return face_alignment_version;
        }

        public void setFace_alignment_version(int face_alignment_version) {
            this.face_alignment_version = face_alignment_version;
        }

        public int getMax_faces() {
            return max_faces;
        }

        public void setMax_faces(int max_faces) {
            this.max_faces = max_faces;
        }

        public int getPose_estimation_type() {
            return pose_estimation_type;
        }

        public void setPose_estimation_type(int pose_estimation_type) {
            this.pose_estimation_type = pose_estimation_type;
        }

        public float getPose_stable_coef() {
            return pose_stable_coef * 0.01f;
        }

        public void setPose_stable_coef(float pose_stable_coef) {
            this.pose_stable_coef = pose_stable_coef;
        }

        public boolean isNpd_accelerate() {
            return npd_accelerate;
        }

        public void setNpd_accelerate(boolean npd_accelerate) {
            this.npd_accelerate = npd_accelerate;
        }

        public boolean isUse_npd() {
            return use_npd;
        }

        public void setUse_npd(boolean use_npd) {
            this.use_npd = use_npd;
        }

        public boolean isUse_mix() {
            return use_mix;
        }

        public void setUse_mix(boolean use_mix) {
            this.use_mix = use_mix;
        }

        public boolean isEnable_expression() {
            return enable_expression;
        }

        public void setEnable_expression(boolean enable_expression) {
            this.enable_expression = enable_expression;
        }

        public boolean isEnable_eye_classify() {
            return enable_eye_classify;
        }

        public void setEnable_eye_classify(boolean enable_eye_classify) {
            this.enable_eye_classify = enable_eye_classify;
        }

        public boolean isEnable_beauty() {
            return enable_beauty;
        }

        public void setEnable_beauty(boolean enable_beauty) {
            this.enable_beauty = enable_beauty;
        }

        public boolean isEnable_skin() {
            return enable_skin;
        }

        public void setEnable_skin(boolean enable_skin) {
            this.enable_skin = enable_skin;
        }

        public boolean isEnable_face_warp_gradual() {
            return enable_face_warp_gradual;
        }

        public void setEnable_face_warp_gradual(boolean enable_face_warp_gradual) {
            this.enable_face_warp_gradual = enable_face_warp_gradual;
        }

        public int getFace_warp_gradual_thresh() {
            return face_warp_gradual_thresh;
        }

        public void setFace_warp_gradual_thresh(int face_warp_gradual_thresh) {
            this.face_warp_gradual_thresh = face_warp_gradual_thresh;
        }
    }

    /**
     * An inner, non-static class, so each item holds a reference to the enclosing instance; br is
     * boxed so that compareTo can use Integer.compareTo.
     */
    public class AdaptSizeItem implements Comparable<AdaptSizeItem>
    {
        Integer br;
        int w;
        int h;

        public AdaptSizeItem(int br, int w, int h)
        {
            this.br = br;
            this.w = w;
            this.h = h;
        }

        @Override
        public int compareTo(@NonNull AdaptSizeItem o)
        {
            // Compares the other item against this one, reversing natural order so a higher br
            // sorts first; with this at 1000 and o at 500 the result is negative, placing 1000
            // earlier.
            return o.getBr().compareTo(this.getBr());
        }

        public Integer getBr()
        {
            return br;
        }

        public int getW()
        {
            return w;
        }

        public int getH()
        {
            return h;
        }

        @Override
        public String toString()
        {
            return "AdaptSizeItem{" +
                    "br=" + br +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }

    }

    /**
     * The push watch, pull watch and retry values below start at their field defaults, such as 6
     * and 5 * 1000 for push, and change only through these setters, since the config parse never
     * writes them.
     */
    public int getPushWatchPackageSize()
    {
        return pushWatchPackageSize;
    }

    public void setPushWatchPackageSize(int pushWatchPackageSize)
    {
        this.pushWatchPackageSize = pushWatchPackageSize;
    }

    public int getPushWatchInterval()
    {
        return pushWatchInterval;
    }

    public void setPushWatchInterval(int pushWatchInterval)
    {
        this.pushWatchInterval = pushWatchInterval;
    }

    public int getPullWatchPackageSize()
    {
        return pullWatchPackageSize;
    }

    public void setPullWatchPackageSize(int pullWatchPackageSize)
    {
        this.pullWatchPackageSize = pullWatchPackageSize;
    }

    public int getPullWatchInterval()
    {
        return pullWatchInterval;
    }

    public void setPullWatchInterval(int pullWatchInterval)
    {
        this.pullWatchInterval = pullWatchInterval;
    }

    public int getRetryListSize()
    {
        return retryListSize;
    }

    public void setRetryListSize(int retryListSize)
    {
        this.retryListSize = retryListSize;
    }

    public int getRetryInterval()
    {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval)
    {
        this.retryInterval = retryInterval;
    }
}
