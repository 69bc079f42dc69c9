// Stand-in for the sticker renderer, whose mask and gesture engine is native and not available
// here: it takes the settings and listeners, loads no mask, detects no gesture and passes the
// frame on unchanged.
package com.dorviria.mcamera.mask;

import android.content.Context;

import com.galravan.beauty.module.sticker.DetectRect;

public class StickerAdjustExtFilter extends StickerAdjustFilter {
    private StickerMaskFinishListener finishListener;
    private GestureDetectedListener gestureDetectedListener;
    private boolean defaultCameraFront;

    public interface StickerMaskFinishListener {
        void stickerRenderFinished(int renderType, Sticker sticker);
    }

    public interface GestureDetectedListener {
        void onPreGestureAdded(String gesture);

        void gestureDetected(String gesture, DetectRect rect);

        void gestureMiss();
    }

    public StickerAdjustExtFilter(Context context) {
    }

    public void setIsUseStickerOptimization(boolean use) {
    }

    public void setScaleWidth(int width) {
    }

    public void setScaleHeight(int height) {
    }

    public void setDefaultCameraDirection(boolean isFront) {
        this.defaultCameraFront = isFront;
    }

    /** The camera facing the masks are drawn for. */
    public boolean isDefaultCameraFront() {
        return defaultCameraFront;
    }

    public void setFinishListener(StickerMaskFinishListener listener) {
        this.finishListener = listener;
    }

    public void setGestureDetectedListener(GestureDetectedListener listener) {
        this.gestureDetectedListener = listener;
    }

    public void clearMaskWithModelType(int modelType) {
    }

    public void releaseSoundPlayer() {
    }

    public void setBigEye(float value) {
    }

    public void setThinFace(float value) {
    }

    public void stopGestureDetect() {
    }
}
