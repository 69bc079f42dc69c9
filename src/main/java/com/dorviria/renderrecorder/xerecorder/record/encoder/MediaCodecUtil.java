/*
 * Decides, for specific device models, whether a video should be recompressed to a lower
 * resolution, and whether constant-quality encoding may be used. It reads the video's width and
 * height with MediaMetadataRetriever. Each model list is matched against Build.MODEL, and a
 * compression level is chosen only when the device model is listed and the pixel count exceeds
 * that level's threshold.
 */
package com.dorviria.renderrecorder.xerecorder.record.encoder;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class MediaCodecUtil {
    //需要按分辨率压缩的机型
    private static String[] ResMediaCodec360p = {};
    private static String[] ResMediaCodec480p = {};
    private static String[] ResMediaCodec720p = {"vivo Y37A"};
    private static String[] ResMediaCodec1080p = {};

    //可以使用CQ模式的机型
    private static String[] MediaCodecCQ = {"ONEPLUS A6010"};

    public static int NO_COMPRESS = 0;
    public static int COMPRESS_RES_360P = 1;
    public static int COMPRESS_RES_480P = 2;
    public static int COMPRESS_RES_720P = 3;
    public static int COMPRESS_RES_1080P = 4;


    /**
     * Throws NullPointerException for a null or empty path. Any other failure, such as a missing
     * or non-numeric width, returns NO_COMPRESS.
     */
    public static final int getMaxVideoCompressResolution(String videoFilePath) {
        if ((videoFilePath == null) || videoFilePath.isEmpty()) {
            throw new NullPointerException("Video path cannot be null.");
        }
        int w = 0;
        int h = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFilePath);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                w = Integer.parseInt(width);
                h = Integer.parseInt(height);
            } finally {
                // The retriever is released whether or not reading the metadata succeeds.
                retriever.release();
            }
            List ListD1080 = Arrays.asList(ResMediaCodec1080p);
            List ListD720 = Arrays.asList(ResMediaCodec720p);
            List ListD480 = Arrays.asList(ResMediaCodec480p);
            List ListD360 = Arrays.asList(ResMediaCodec360p);

            // Levels are checked from 1080p down, so the first one that matches wins. For example,
            // on a model in the 720p list, a 1920x1080 video has 2073600 pixels, which is more
            // than 777600, so COMPRESS_RES_720P is returned.
            if (ListD1080.toString().contains(Build.MODEL) && (w * h > 1920 * 1080)) {
                return COMPRESS_RES_1080P;
            }

            // The match is a substring test against the list's bracketed text, such as "[vivo
            // Y37A]", not an exact match on a list element.
            if (ListD720.toString().contains(Build.MODEL) && (w * h > 1080 * 720)) {
                return COMPRESS_RES_720P;
            }

            if (ListD480.toString().contains(Build.MODEL) && (w * h > 480 * 640)) {
                return COMPRESS_RES_480P;
            }

            if (ListD360.toString().contains(Build.MODEL) && (w * h > 360 * 480)) {
                return COMPRESS_RES_360P;
            }

            return NO_COMPRESS;

        } catch (Exception e) {
            return NO_COMPRESS;
        }


    }

    public static boolean isExistCQList() {
        List ListCQ = Arrays.asList(MediaCodecCQ);
        // Uses the same substring test on the text of the CQ model list.
        if (ListCQ.toString().contains(Build.MODEL)) {
            return true;
        }
        return false;
    }
}
