package com.core.glcore.util;

import com.core.glcore.config.Size;

/**
 * Camera size helpers.
 */
public class CameraUtil {
    /**
     * The largest size with the visual size's aspect ratio that fits in the preview as it is
     * seen after the camera rotation, with even sides (a turned preview of 1280x720 at 90 degrees
     * is 720x1280). With crop false the whole visual ratio must fit inside; with crop true the
     * visual size is scaled to cover the preview instead.
     */
    public static Size rescalAspectRatio(Size previewSize, int cameraRotation, Size visualSize, boolean crop) {
        int pw = previewSize.getWidth();
        int ph = previewSize.getHeight();
        if (cameraRotation % 180 != 0) {
            int t = pw;
            pw = ph;
            ph = t;
        }
        if (visualSize == null || visualSize.getWidth() <= 0 || visualSize.getHeight() <= 0) {
            return new Size(pw, ph);
        }
        float target = (float) visualSize.getWidth() / visualSize.getHeight();
        float current = (float) pw / ph;
        int w = pw;
        int h = ph;
        if ((current > target) != crop) {
            w = Math.round(ph * target);
        } else {
            h = Math.round(pw / target);
        }
        return new Size(w & ~1, h & ~1);
    }
}
