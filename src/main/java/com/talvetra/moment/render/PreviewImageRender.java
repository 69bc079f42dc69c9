/*
 * Feeds camera preview frames, given as YUV byte arrays, into the ImageRender pipeline as its
 * source. inputType chooses the source in prepareInput: 0 gives NewNV21PreviewInput and 1 gives
 * YUV420pPreviewInput. It takes effect only if set before init, because the source is created
 * once. Rotation, mirroring and output size are cached in fields and applied again by
 * applyRotation whenever one of them changes, and when the source is created.
 */
package com.talvetra.moment.render;

import com.core.glcore.config.Size;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.NV21PreviewInput;
import project.android.imageprocessing.input.NewNV21PreviewInput;
import project.android.imageprocessing.input.YUV420pPreviewInput;

public class PreviewImageRender extends ImageRender {

    /**
     * Null until prepareInput runs, and stays null when inputType is neither 0 nor 1, in which
     * case the pipeline is never started.
     */
    NV21PreviewInput previewInput;
    /**
     * 直接挂在源输出之后的 filter
     */
    private BasicFilter overlayFilter = null;
    /**
     * 是否 镜像（翻转并反向旋转）
     */
    private boolean mirrored;
    /**
     * 输入的 角度
     */
    private int rotation;

    private int inputType = 0;

    /**
     * 输出 尺寸
     */
    private Size renderSize;

    /**
     * @param size
     * @see ImageRender#onSizeChanged
     */
    @Override
    public void onSizeChanged(Size size) {
        // The size is kept even without a source, so applyRotation can apply it when prepareInput
        // creates one.
        renderSize = size;
        if (previewInput != null) {
            previewInput.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }
        super.onSizeChanged(size);
    }

    private void applyRotation() {
        if (previewInput == null)
            return;

        // Mirroring reverses the angle as 360 - rotation, so 90 becomes 270 and 0 becomes 360, and
        // uses flip mode 2 instead of 1.
        if (mirrored) {
            previewInput.changeCurRotation(360 - rotation);
            previewInput.flipPosition(2);
        } else {
            previewInput.changeCurRotation(rotation);
            previewInput.flipPosition(1);
        }

        // The cached render size is applied again after each rotation change.
        if (renderSize != null)
            previewInput.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
    }


    @Override
    protected void prepareInput() {
        if (previewInput == null) {
            if (inputType == 0) {
                previewInput = new NewNV21PreviewInput();
            } else if (inputType == 1) {
                previewInput = new YUV420pPreviewInput();
            }
        }
        //转向（front or back）
        applyRotation();
        // Registers the input as the source so the base class can wire and start it.
        setOutputRenderer(previewInput);
    }

    /**
     * 设置是否 镜像
     *
     * @param mirror
     */
    public void setMirrored(boolean mirror) {
        mirrored = mirror;
        applyRotation();
    }

    /**
     * 设置 输入 的角度
     *
     * @param curRotation
     */
    public void setRotation(int curRotation) {
        rotation = curRotation;
        applyRotation();
    }

    public void feedFrame(byte[] data, int cameraRotation) {

        // With no source or null data the frame is silently dropped.
        if (previewInput != null && data != null) {
            previewInput.updateYUVBuffer(data, cameraRotation);
        }
    }


    /**
     * 当前帧是否已被使用
     *
     * @return
     */
    public boolean isFrameUsed() {
        // Reports false before the source exists.
        if (previewInput == null) {
            return false;
        }

        return previewInput.isFrameUsed();
    }


    /**
     * Ignored before init. The overlay is attached straight to the source, alongside the head
     * filter, and a later setFilter clears it from the source.
     */
    public void setOverlayFilter(BasicFilter filter) {
        if (outputRenderer != null) {
            overlayFilter = filter;
            outputRenderer.addTarget(overlayFilter);
        }
    }

    @Override
    public void release() {
        // The overlay is destroyed after the base release.
        super.release();
        if (overlayFilter != null) {
            overlayFilter.destroy();
            overlayFilter = null;
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
}
