/*
 * Reports whether any regular codec in the requested direction, encoder or decoder, lists the
 * given mime type, compared ignoring case.
 */
package com.talvetra.medialog.hw;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device has a codec for a mime type.
 */
public class EncoderDebugger {

    public static boolean isCodecSupportedTypes(boolean encoder, String mimeType) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A failure while querying the codec list counts as unsupported.
            return false;
        }
        return false;
    }
}
