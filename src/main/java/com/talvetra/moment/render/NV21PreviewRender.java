/*
 * Turns NV21 camera frames, supplied as separate Y and UV byte buffers, into textures for the
 * screen and for an encoder. previewInput is the graph root, and the tail renderer fans out to an
 * on-screen endpoint and to a display filter that feeds the encode filter. Each display draw first
 * hands the current buffers to the input and then runs the pipeline; a codec draw encodes whatever
 * the encode filter holds. updateSize sets three sizes: the display size for the screen, the
 * encode size for the display and encode filters, and the preview size for the input.
 */
package com.talvetra.moment.render;

import android.graphics.Bitmap;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.filter.DisplayFilter;
import com.talvetra.moment.filter.EncodeFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import project.android.imageprocessing.ext.GLOnScreenEndpoint;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.NV21PreviewInput;
import project.android.imageprocessing.input.NewNV21PreviewInput;

public class NV21PreviewRender extends BasicRender {
    NV21PreviewInput previewInput;
    EncodeFilter encodeFilter;
    GLOnScreenEndpoint screenEndpoint;
    DisplayFilter displayFilter;
    /**
     * Set by setYuvBuffers and read on every display draw; both are null after release.
     */
    public ByteBuffer yBuffer;
    public ByteBuffer uvBuffer;

    public NV21PreviewRender(MRCoreParameters mrCoreParameters) {
        super(mrCoreParameters);
    }

    @Override
    protected void initInternalFilter() {
        previewInput = new NewNV21PreviewInput();
        encodeFilter = new EncodeFilter();
        displayFilter = new DisplayFilter();
        mTailRender = new NormalFilter();
        screenEndpoint = new GLOnScreenEndpoint();
        screenEndpoint.setNeedDropFirstFrame(true);

        mRootRender = previewInput;

        mTailRender.addTarget(displayFilter);
        mTailRender.addTarget(screenEndpoint);
        displayFilter.addTarget(encodeFilter);
    }

    /**
     * Only stores the references; the first argument becomes yBuffer, and both are passed to
     * previewInput on the next display draw.
     */
    public void setYuvBuffers(ByteBuffer yuvBuffer, ByteBuffer uvBuffer) {
        this.yBuffer = yuvBuffer;
        this.uvBuffer = uvBuffer;
    }

    /**
     * 将内容绘制到屏幕
     */
    @Override
    protected void drawDataToDispalay() {
        // With no pipeline, nothing is uploaded or drawn, but the parent draw still runs.
        if (pipeline != null) {
            if (previewInput != null) {
                previewInput.updateYUVBuffer(yBuffer, uvBuffer);
            }
            pipeline.onDrawFrame();
        }

        super.drawDataToDispalay();
    }

    /**
     * 将内容绘制到编码所在的端口
     */
    @Override
    protected void drawDataToCodec() {
        if (encodeFilter != null) {
            encodeFilter.encodeFrame();
        }
    }

    /**
     * Parent resources are released first, and the fields nulled afterwards make later draw and
     * size calls skip those stages. The casts call Buffer.clear(), which resets position and limit
     * without freeing memory and avoids the ByteBuffer override that older runtimes lack.
     */
    @Override
    public void release() {
        super.release();
        if (encodeFilter != null) {
            encodeFilter.destroy();
            encodeFilter = null;
        }

        if (uvBuffer != null) {
            ((Buffer) uvBuffer).clear();
            uvBuffer = null;
        }

        if (yBuffer != null) {
            ((Buffer) yBuffer).clear();
            yBuffer = null;
        }

        if (previewInput != null) {
            previewInput.destroy();
            previewInput = null;
        }
    }

    @Override
    void updateSize(Size renderSize, boolean frontRotated, int rotation) {
        int width = renderSize.getWidth();
        int height = renderSize.getHeight();

        //相机预览渲染的大小
        if (screenEndpoint != null) {
            screenEndpoint.setRenderSize(width, height);
        }

        //编码渲染的大小
        if (encodeFilter != null) {
            encodeFilter.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
        }

        //显示滤镜的大小，跟编码大小保持一致
        if (displayFilter != null) {
            displayFilter.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
        }

        //NV21输入的渲染大小
        if (previewInput != null) {
            if (frontRotated) {
                previewInput.changeCurRotation(360 - rotation);
                previewInput.flipPosition(2);
            } else {
                previewInput.changeCurRotation(rotation);
                previewInput.flipPosition(1);
            }
            // The input is sized to the camera preview, not to the render size passed in.
            previewInput.setRenderSize(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight);
        }
    }

    //截屏
    public Bitmap takeSnapshot(int displayWidth) {
        if (screenEndpoint != null) {
            return screenEndpoint.snapPicture(displayWidth);
        }
        return null;
    }
}
