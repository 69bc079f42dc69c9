/*
 * Image render that feeds a still Bitmap into the pipeline through an ImageBitmapInput.
 * prepareInput creates the input once, and it is sized from the last onSizeChanged, whichever of
 * the two runs first.
 */
package com.talvetra.moment.render;

import android.graphics.Bitmap;

import com.core.glcore.config.Size;
import com.galravan.mdlog.MDLog;

import project.android.imageprocessing.input.ImageBitmapInput;

public class BitmapRender extends ImageRender {
    ImageBitmapInput bitmapInput;

    private Size renderSize;

    @Override
    public void onSizeChanged(Size size) {
        renderSize = size;
        if (bitmapInput != null) {
            bitmapInput.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }

        super.onSizeChanged(size);
    }

    /**
     * Returns early when no input exists yet; if the size is still unknown, onSizeChanged applies
     * it later.
     */
    private void setupPipeline() {
        if (bitmapInput == null) {
            return;
        }

        if (renderSize != null) {
            bitmapInput.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }

    }

    @Override
    protected void prepareInput() {
        if (bitmapInput == null) {
            bitmapInput = new ImageBitmapInput();
        }
        setupPipeline();

        setOutputRenderer(bitmapInput);
    }

    /**
     * Ignored before prepareInput has created the input, and for a null bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmapInput != null && bitmap != null) {
            MDLog.i("MMEdiaSDK", "bitmap inputrender update bitmap");
            bitmapInput.setImage(bitmap);
        }
    }
}
