/*
 * Tests how MediaCodecUtil.getMaxVideoCompressResolution picks a target from the device model and
 * the video's size. The helper registers fake width and height metadata with Robolectric's
 * retriever shadow. The model is then switched between calls, so the same file gives different
 * answers.
 */
package com.dorviria.renderrecorder;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import com.dorviria.renderrecorder.xerecorder.record.encoder.MediaCodecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecUtilTest {

    /**
     * Stores width and height for this path, so MediaMetadataRetriever under the shadow reports
     * them for that file; they are stored as strings because the metadata values are strings.
     */
    private static void video(String path, int w, int h) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
    }

    @Test
    public void listedModelCompressesVideosAboveItsTier() {
        video("/v/big.mp4", 1920, 1080);
        video("/v/small.mp4", 960, 540);
        // On this model, 1920x1080 is above the 720p tier and gets COMPRESS_RES_720P, while
        // 960x540 is below it and is left alone.
        ShadowBuild.setModel("vivo Y37A");
        assertEquals(MediaCodecUtil.COMPRESS_RES_720P, MediaCodecUtil.getMaxVideoCompressResolution("/v/big.mp4"));
        assertEquals(MediaCodecUtil.NO_COMPRESS, MediaCodecUtil.getMaxVideoCompressResolution("/v/small.mp4"));
        // For a model the util does not list, even the 1080p file gets NO_COMPRESS.
        ShadowBuild.setModel("Pixel 7");
        assertEquals(MediaCodecUtil.NO_COMPRESS, MediaCodecUtil.getMaxVideoCompressResolution("/v/big.mp4"));
    }
}
