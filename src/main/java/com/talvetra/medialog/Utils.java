/*
 * Parses server media-configuration JSON into plain holder objects and, on request, copies the
 * parsed values into the MediaConfigsForIJK singleton. parseJson reads the comm, push, log and
 * pull sections into a MediaConfigResultFromJson whose field initializers serve as defaults, then
 * may hand it to updateMediaConfigsForIJKByMediaConfig. parseRoomConfigJson reads only the
 * push-drop and pull sections into a RoomConfig. Both swallow JSONException and return whatever
 * was filled in before the failure. The two result types are inner classes, so they are built
 * through the single Utils instance.
 */
package com.talvetra.medialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Holder-class idiom: the JVM creates sInstance when Sigleton is first touched, which makes
     * creation lazy and done once even across threads.
     */
    private static class Sigleton {
        private static Utils sInstance = new Utils();
    }

    private Utils() {
    }

    public static Utils getInstance() {
        return Sigleton.sInstance;
    }

    /**
     * Pure copy step: every value goes straight into the MediaConfigsForIJK singleton, and only
     * the two sharpening values are rescaled. Calling it again overwrites the earlier settings.
     */
    public void updateMediaConfigsForIJKByMediaConfig(MediaConfigResultFromJson mediaConfigResultFromJson) {
        // push log config
        MediaConfigsForIJK.getInstance().setPushWatchPackageSize(mediaConfigResultFromJson
                .pushWatchPackageSize);
        MediaConfigsForIJK.getInstance().setPushWatchInterval(mediaConfigResultFromJson
                .pushWatchInterval);

        // pull log config
        MediaConfigsForIJK.getInstance().setPullWatchPackageSize(mediaConfigResultFromJson
                .pullWatchPackageSize);
        MediaConfigsForIJK.getInstance().setPullWatchInterval(mediaConfigResultFromJson
                .pullWatchInterval);

        MediaConfigsForIJK.getInstance().setRetryListSize(mediaConfigResultFromJson
                .retryListSize);
        MediaConfigsForIJK.getInstance().setRetryInterval(mediaConfigResultFromJson
                .retryInterval);

        MediaConfigsForIJK.getInstance().setOkhttpRetryCount(mediaConfigResultFromJson
                .okhttpRetryCount);
        // Argument order matches disable_ans indices 0 to 3 in the JSON array.
        MediaConfigsForIJK.getInstance().setDisableAns(
                mediaConfigResultFromJson.disable_ans_momo0,
                mediaConfigResultFromJson.disable_ans_agora1,
                mediaConfigResultFromJson.disable_ans_weila2,
                mediaConfigResultFromJson.disable_ans_tx3);
        MediaConfigsForIJK.getInstance().setUseNewWhiten(mediaConfigResultFromJson.use_new_whiten);

        // filter config
        MediaConfigsForIJK.getInstance().setUsmEnable(mediaConfigResultFromJson.usm_enable);
        // The integers arrive in hundredths: the default 7 becomes 0.07f and 110 becomes 1.1f.
        // Float division keeps the fraction that integer division would drop.
        MediaConfigsForIJK.getInstance().setUsmValueSharp(mediaConfigResultFromJson.usm_value_sharp / 100f);
        MediaConfigsForIJK.getInstance().setUsmValueSaturation(mediaConfigResultFromJson.usm_value_saturation / 100.f);
        MediaConfigsForIJK.getInstance().setFaceSkip(mediaConfigResultFromJson.faceSkip);

        MediaConfigsForIJK.getInstance().setUseWeilaDec(mediaConfigResultFromJson.use_vila_decode);
        MediaConfigsForIJK.getInstance().setUseWeilaEnc(mediaConfigResultFromJson.use_vila_encode);
        MediaConfigsForIJK.getInstance().setNcDynamicAndType(mediaConfigResultFromJson.use_nc_dynamic,
                                                             mediaConfigResultFromJson.use_nc_vad_sc);

        MediaConfigsForIJK.getInstance().setUseCameraSelectFps(mediaConfigResultFromJson.use_camera_selectFps);
        MediaConfigsForIJK.getInstance().setCameraFpsThreshold(mediaConfigResultFromJson.camera_fps_threshold);

        MediaConfigsForIJK.getInstance().setUseCameraRecordHit(mediaConfigResultFromJson.use_camera_recordhit);
        MediaConfigsForIJK.getInstance().setEnableMomortcRobust(mediaConfigResultFromJson.enable_momortc_robust);
        MediaConfigsForIJK.getInstance().setUseSox(mediaConfigResultFromJson.use_sox);
        // The setter takes the base marker before the high marker, while the JSON array stores
        // high at index 11 and base at index 12.
        MediaConfigsForIJK.getInstance().setPushDrop(mediaConfigResultFromJson.enablePushDrop,
                mediaConfigResultFromJson.pushDropBaseMarker, mediaConfigResultFromJson.pushDropHighMarker);
        MediaConfigsForIJK.getInstance().setUseMmrtcHighAudioQualityLevel(mediaConfigResultFromJson.use_mmrtc_HighAudioQualityLevel);
    }

    /**
     * Every field initializer is the value used when its key or array slot is missing. Being a
     * non-static inner class, it needs an enclosing Utils instance to be constructed.
     */
    public class MediaConfigResultFromJson {
        public MediaConfigResultFromJson() {
        }

        public int enable_roomconfig = 0;
        public int enable_medialog = 1;

        // from push param
        public int policyDropFrameEnable = 0;
        public int policyDropFrameBaseMarker = 2000;
        public int policyDropFrameHighMarker = 10000;

        public int policyVideoDynamicScaling = 0;
        public int policyBufferCheckCount = 5;
        public int levelChangeMax = 5;
        public int levelChangeScaling = 6;
        // beauty_config
        public int use_new_whiten = 0;
        public int usm_enable = 0;
        public int usm_value_sharp = 7;
        public int usm_value_saturation = 110;
        public int nouse = 0;
        public int faceSkip = 1;

        // 拉流config
        public String pullConfig = "";
        // log config
        // for push log
        public int pushWatchPackageSize = 6;
        public int pushWatchInterval = 5000;
        // for pull log
        public int pullWatchPackageSize = 6;
        public int pullWatchInterval = 60000;

        public int slaLogUpload = 0;
        public int retryListSize = 0;
        public int retryInterval = 5000;
        public int okhttpRetryCount = 0;

        public int disable_ans_momo0 = 0;
        public int disable_ans_agora1 = 0;
        public int disable_ans_weila2 = 0;
        public int disable_ans_tx3 = 0;

        public int use_vila_decode = 0;
        public int use_vila_encode = 0;
        public int use_nc_dynamic = 0;
        public int use_nc_vad_sc = 0;

        public int use_mmrtc_HighAudioQualityLevel = 0;

        public int use_camera_selectFps = 0;
        public int camera_fps_threshold = 0;

        public int use_sox = 0;

        public int use_camera_recordhit = 0;
        public int enable_momortc_robust = 1;
        public int enablePushDrop = 0;
        public int pushDropHighMarker = 15000;
        public int pushDropBaseMarker = 2000;
    }

    /**
     * Expected shape is {"em":"OK","data":{...}}. Anything else, including em in another case,
     * returns the defaults and applies nothing, apart from the retry-count sync after the try
     * block.
     */
    public MediaConfigResultFromJson parseJson(String result, boolean updateMediaConfig) {
        MediaConfigResultFromJson mediaConfigResultFromJson = new MediaConfigResultFromJson();
        try {
            // Malformed text throws JSONException here, so the object keeps every default.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("em")) {
                if ("OK".equals(jsonObject.optString("em"))) {
                    if (jsonObject.has("data")) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj.has("comm_config")) {
                            // enable_roomconfig falls back to 0 and enable_medialog to 1 when
                            // their keys are absent inside comm_config.
                            mediaConfigResultFromJson.enable_roomconfig = dataObj.optJSONObject("comm_config").optInt("enable_roomconfig", 0);
                            mediaConfigResultFromJson.enable_medialog = dataObj.optJSONObject("comm_config").optInt("enable_medialog", 1);
                        }

                        if (dataObj.has("push_config")) {
                            JSONObject push_config = dataObj.optJSONObject("push_config");
                            if (push_config != null && push_config.has("push_drop")) {
                                // Reads indices 0 to 2 and 4 to 7, skipping index 3. optInt(index)
                                // without a fallback returns 0 for a missing slot, so a short
                                // array replaces defaults such as 2000 or 10000 with 0.
                                JSONArray push_drop = push_config.optJSONArray("push_drop");
                                mediaConfigResultFromJson.policyDropFrameEnable = push_drop.optInt(0);
                                mediaConfigResultFromJson.policyDropFrameBaseMarker = push_drop.optInt(1);
                                mediaConfigResultFromJson.policyDropFrameHighMarker = push_drop.optInt(2);

                                mediaConfigResultFromJson.policyVideoDynamicScaling = push_drop.optInt(4);
                                mediaConfigResultFromJson.policyBufferCheckCount = push_drop.optInt(5);
                                mediaConfigResultFromJson.levelChangeMax = push_drop.optInt(6);
                                mediaConfigResultFromJson.levelChangeScaling = push_drop.optInt(7);
                            }

                            if (push_config != null && push_config.has("beauty_config")) {
                                JSONArray whiten_config = push_config.optJSONArray("beauty_config");
                                // These calls pass explicit fallbacks equal to the field defaults,
                                // so a short beauty_config array keeps them.
                                mediaConfigResultFromJson.use_new_whiten = whiten_config.optInt(0, 0);
                                mediaConfigResultFromJson.usm_enable = whiten_config.optInt(1, 0);
                                mediaConfigResultFromJson.usm_value_sharp = whiten_config.optInt(2, 7);
                                mediaConfigResultFromJson.usm_value_saturation = whiten_config.optInt(3, 110);
                                mediaConfigResultFromJson.nouse = whiten_config.optInt(4, 0);
                                mediaConfigResultFromJson.faceSkip = whiten_config.optInt(5, 1);
                            }

                            if (push_config != null && push_config.has("disable_ans")) {
                                JSONArray disable_ans = push_config.optJSONArray("disable_ans");
                                if (disable_ans != null) {
                                    // Slot order is the provider order momo, agora, weila, tx, and
                                    // each missing slot reads as 0.
                                    mediaConfigResultFromJson.disable_ans_momo0 = disable_ans.optInt(0, 0);
                                    mediaConfigResultFromJson.disable_ans_agora1 = disable_ans.optInt(1, 0);
                                    mediaConfigResultFromJson.disable_ans_weila2 = disable_ans.optInt(2, 0);
                                    mediaConfigResultFromJson.disable_ans_tx3 = disable_ans.optInt(3, 0);
                                }
                            }
                            if (push_config != null && push_config.has("comm_parms")) {
                                JSONArray comm_parms = push_config.optJSONArray("comm_parms");
                                if (comm_parms != null) {
                                    // Slots 0 to 8 fall back to 0. Slots 9 to 12 pass fallbacks
                                    // equal to the field defaults, so a shorter array leaves
                                    // robust mode at 1 and the markers at 15000 and 2000.
                                    mediaConfigResultFromJson.use_vila_decode = comm_parms.optInt(0);
                                    mediaConfigResultFromJson.use_vila_encode = comm_parms.optInt(1);
                                    mediaConfigResultFromJson.use_nc_dynamic = comm_parms.optInt(2);
                                    mediaConfigResultFromJson.use_nc_vad_sc = comm_parms.optInt(3);
                                    mediaConfigResultFromJson.use_mmrtc_HighAudioQualityLevel = comm_parms.optInt(4);
                                    mediaConfigResultFromJson.use_camera_selectFps = comm_parms.optInt(5);
                                    mediaConfigResultFromJson.camera_fps_threshold = comm_parms.optInt(6);

                                    mediaConfigResultFromJson.use_sox = comm_parms.optInt(7);

                                    mediaConfigResultFromJson.use_camera_recordhit = comm_parms.optInt(8);
                                    mediaConfigResultFromJson.enable_momortc_robust = comm_parms.optInt(9, 1);
                                    mediaConfigResultFromJson.enablePushDrop = comm_parms.optInt(10, 0);
                                    mediaConfigResultFromJson.pushDropHighMarker = comm_parms.optInt(11, 15000);
                                    mediaConfigResultFromJson.pushDropBaseMarker = comm_parms.optInt(12, 2000);

                                }
                            }
                        }
                        if (dataObj.has("log_config")) {
                            JSONObject log_config = dataObj.optJSONObject("log_config");
                            // Each of the three arrays is optional; optJSONArray returns null for
                            // a missing or non-array key, which the checks below handle.
                            JSONArray push_log = log_config.optJSONArray("push");
                            JSONArray pull_log = log_config.optJSONArray("pull");
                            JSONArray comm_log = log_config.optJSONArray("comm");

                            if (push_log != null) {
                                // Each pair is [packageSize, intervalMs]. Example: [10, 3000]
                                // gives 10 and 3000 ms, while [10] alone keeps the 5000 ms
                                // fallback.
                                mediaConfigResultFromJson.pushWatchPackageSize = push_log.optInt(0, 6);
                                mediaConfigResultFromJson.pushWatchInterval = push_log.optInt(1, 5 * 1000);

                                MediaDebugLog.d(TAG, "push_log: " + push_log.toString());
                            }

                            if (pull_log != null) {
                                mediaConfigResultFromJson.pullWatchPackageSize = pull_log.optInt(0, 6);
                                mediaConfigResultFromJson.pullWatchInterval = pull_log.optInt(1, 60 * 1000);
                            }

                            if (comm_log != null) {
                                // Order is [slaLogUpload, retryListSize, retryIntervalMs,
                                // okhttpRetryCount].
                                mediaConfigResultFromJson.slaLogUpload = comm_log.optInt(0, 0);
                                mediaConfigResultFromJson.retryListSize = comm_log.optInt(1, 0);
                                mediaConfigResultFromJson.retryInterval = comm_log.optInt(2, 5000);
                                mediaConfigResultFromJson.okhttpRetryCount = comm_log.optInt(3, 0);
                            }
                        }
                        if (dataObj.has("pull_config")) {
                            JSONObject pull_config = dataObj.optJSONObject("pull_config");
                            // Kept as raw JSON text, not parsed further here.
                            mediaConfigResultFromJson.pullConfig = pull_config.toString();
                        }
                        // Applied only inside the success branch, so a failed or non-OK response
                        // never changes the shared settings here.
                        if (updateMediaConfig) {
                            updateMediaConfigsForIJKByMediaConfig(mediaConfigResultFromJson);
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        //无论是否解析成功，都同步 okhttpRetryCount
        MediaConfigsForIJK.getInstance().setOkhttpRetryCount(mediaConfigResultFromJson.okhttpRetryCount);
        // The retry-count sync just above runs on every path, so a failed parse sets
        // okhttpRetryCount back to its default 0. A successful parse with updateMediaConfig
        // applies the same value twice.
        return mediaConfigResultFromJson;
    }


    /**
     * Holds the push-drop policy and pull settings used per room, with the same defaults as the
     * matching fields of MediaConfigResultFromJson.
     */
    public class RoomConfig {
        public RoomConfig() {
        }

        public int policyDropFrameEnable = 0;
        public int policyDropFrameBaseMarker = 2000;
        public int policyDropFrameHighMarker = 10000;

        public int policyVideoDynamicScaling = 0;
        public int policyBufferCheckCount = 5;
        public int levelChangeMax = 5;
        public int levelChangeScaling = 6;

        // 拉流config
        public String pullConfig = "";
    }


    /**
     * Uses the same em/data envelope as parseJson but reads only push_drop and pull_config, logs
     * the raw response and its data object, and never touches MediaConfigsForIJK.
     */
    public RoomConfig parseRoomConfigJson(String result) {
        RoomConfig roomConfig = new RoomConfig();
        try {
            JSONObject jsonObject = new JSONObject(result);
            MediaDebugLog.d(TAG, jsonObject.toString());
            if (jsonObject.has("em")) {
                if ("OK".equals(jsonObject.optString("em"))) {
                    if (jsonObject.has("data")) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        MediaDebugLog.d(TAG, "data " + dataObj.toString());

                        if (dataObj.has("push_config")) {
                            JSONObject push_config = dataObj.optJSONObject("push_config");
                            if (push_config != null && push_config.has("push_drop")) {
                                // Same slot layout as in parseJson: index 3 is skipped, and
                                // missing slots read as 0.
                                JSONArray push_drop = push_config.optJSONArray("push_drop");
                                roomConfig.policyDropFrameEnable = push_drop.optInt(0);
                                roomConfig.policyDropFrameBaseMarker = push_drop.optInt(1);
                                roomConfig.policyDropFrameHighMarker = push_drop.optInt(2);
                                roomConfig.policyVideoDynamicScaling = push_drop.optInt(4);
                                roomConfig.policyBufferCheckCount = push_drop.optInt(5);
                                roomConfig.levelChangeMax = push_drop.optInt(6);
                                roomConfig.levelChangeScaling = push_drop.optInt(7);
                            }
                        }
                        if (dataObj.has("pull_config")) {
                            JSONObject pull_config = dataObj.optJSONObject("pull_config");
                            roomConfig.pullConfig = pull_config.toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        // On failure or a non-OK response this is the default-filled object, or a partly filled
        // one if the exception came midway.
        return roomConfig;
    }
}
