/*
 * Builds a fixed three-filter chain: a NormalFilter feeds both the halftone filter and the mask
 * blend. The blend takes the unmodified frame at location 0 and the halftone result at location 1,
 * and its output goes to this group. Blur size reaches only the halftone stage and mask info only
 * the blend, so the original frame shows through in proportion to the mask.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class HalfTonBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    private NormalFilter mNormalFilter;
    private HalfToneBlurFilter mHalfToneBlurFilter;
    private GlobalBlendWithMaskFilter mBlendWithMaskFilter;

    public HalfTonBlurWrapFilter() {
        super();
        mNormalFilter = new NormalFilter();
        mHalfToneBlurFilter = new HalfToneBlurFilter();
        mBlendWithMaskFilter = new GlobalBlendWithMaskFilter();

        mNormalFilter.addTarget(mHalfToneBlurFilter);
        mNormalFilter.addTarget(mBlendWithMaskFilter);
        mHalfToneBlurFilter.addTarget(mBlendWithMaskFilter);
        mBlendWithMaskFilter.registerFilterLocation(mNormalFilter, 0);
        mBlendWithMaskFilter.registerFilterLocation(mHalfToneBlurFilter, 1);
        mBlendWithMaskFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mHalfToneBlurFilter);
        registerTerminalFilter(mBlendWithMaskFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        mHalfToneBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        mBlendWithMaskFilter.setMMCVInfo(mmcvInfo);
    }
}
