package project.android.imageprocessing.inter;

import android.graphics.Bitmap;

/**
 * Transition filters between two still images.
 */
public interface TransferFieldImageInterface {
    void setTransferFieldImage(Bitmap bitmapBefore, Bitmap bitmapAfter);

    void setFrameRate(int fps);
}
