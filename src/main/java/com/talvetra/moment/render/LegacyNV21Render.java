/*
 * Variant of NV21PreviewRender that builds its graph from the plain NV21PreviewInput and adds no
 * on-screen endpoint, so screenEndpoint stays null and takeSnapshot returns null. The tail
 * renderer feeds a second EncodeFilter, whose texture getTextureId exposes; that filter feeds the
 * display filter, which in turn feeds the first encode filter.
 */
package com.talvetra.moment.render;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.filter.DisplayFilter;
import com.talvetra.moment.filter.EncodeFilter;

import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.NV21PreviewInput;

public class LegacyNV21Render extends NV21PreviewRender {
    EncodeFilter encodeFilter2;

    public LegacyNV21Render(MRCoreParameters mrCoreParameters) {
        super(mrCoreParameters);
    }

    @Override
    protected void initInternalFilter() {
        previewInput = new NV21PreviewInput();
        encodeFilter = new EncodeFilter();
        encodeFilter2 = new EncodeFilter();
        displayFilter = new DisplayFilter();
        mTailRender = new NormalFilter();

        mRootRender = previewInput;

        mTailRender.addTarget(encodeFilter2);
        displayFilter.addTarget(encodeFilter);
        encodeFilter2.addTarget(displayFilter);
    }

    /**
     * Returns 0 while encodeFilter2 is null.
     */
    public int getTextureId() {
        if (encodeFilter2 != null) {
            return encodeFilter2.getTextureId();
        }
        return 0;
    }

    /**
     * Only the display filter receives the render size here; neither encode filter is sized. When
     * frontRotated is true, a rotation of 90 becomes 360 - 90 = 270 with flip mode 2; otherwise 90
     * is used as given, with mode 1.
     */
    @Override
    void updateSize(Size renderSize, boolean frontRotated, int rotation) {
        int width = renderSize.getWidth();
        int height = renderSize.getHeight();
        if (displayFilter != null) {
            displayFilter.setRenderSize(width, height);
        }

        if (previewInput != null) {
            if (frontRotated) {
                previewInput.changeCurRotation(360 - rotation);
                previewInput.flipPosition(2);
            } else {
                previewInput.changeCurRotation(rotation);
                previewInput.flipPosition(1);
            }
            previewInput.setRenderSize(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight);
        }
    }
}
