/*
 * Wires a pass-through NormalFilter into both QuadPixelFilter and BackgroundBlurFilter.
 * BackgroundBlurFilter receives the original at location 0 and the mosaic at location 1, and it is
 * the group's output. setBlurSize reaches only the mosaic, and setMMCVInfo reaches only the final
 * merge.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/*
 * 四格马赛克背景虚化
 */
public class QuadPixelBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {
    private NormalFilter mNormalFilter;
    private QuadPixelFilter mQuadPixelFilter;
    private BackgroundBlurFilter mPixelBlurFilter;

    public QuadPixelBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mQuadPixelFilter = new QuadPixelFilter();
        mPixelBlurFilter = new BackgroundBlurFilter();

        mNormalFilter.addTarget(mQuadPixelFilter);
        mNormalFilter.addTarget(mPixelBlurFilter);

        mQuadPixelFilter.addTarget(mPixelBlurFilter);

        mPixelBlurFilter.addTarget(this);
        mPixelBlurFilter.registerFilterLocation(mNormalFilter, 0);
        mPixelBlurFilter.registerFilterLocation(mQuadPixelFilter, 1);

        registerInitialFilter(mNormalFilter);
        registerFilter(mQuadPixelFilter);
        registerTerminalFilter(mPixelBlurFilter);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        mPixelBlurFilter.setMMCVInfo(info);
    }

    @Override
    public void setBlurSize(float blurSize) {
        // Inside QuadPixelFilter, a blur size of 1 becomes 25-pixel mosaic cells.
        mQuadPixelFilter.setBlurSize(blurSize);
    }
}
