/*
 * A group filter that chains four filters. The NormalFilter output goes to the FlatternFilter as
 * input 0. The same output also passes through BlurCombineFilter and then ZoomBlurFilter, and that
 * result becomes FlatternFilter input 1. The FlatternFilter output is the group's output.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class ZoomBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    private NormalFilter mNormalFilter = new NormalFilter();
    private BlurCombineFilter mBlurCombineFilter = new BlurCombineFilter();
    private FlatternFilter mFlatternFilter = new FlatternFilter();
    private ZoomBlurFilter mZoomBlurFilter = new ZoomBlurFilter();

    public ZoomBlurWrapFilter() {
        super();

        mNormalFilter.addTarget(mBlurCombineFilter);
        mBlurCombineFilter.addTarget(mZoomBlurFilter);

        mNormalFilter.addTarget(mFlatternFilter);
        mZoomBlurFilter.addTarget(mFlatternFilter);
        // The registered locations fix which upstream texture fills each of the two FlatternFilter
        // inputs.
        mFlatternFilter.registerFilterLocation(mNormalFilter, 0);
        mFlatternFilter.registerFilterLocation(mZoomBlurFilter, 1);
        mFlatternFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mBlurCombineFilter);
        registerFilter(mZoomBlurFilter);
        registerTerminalFilter(mFlatternFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        mZoomBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // Only the combine and flatten stages take the info; the normal and zoom stages do not
        // receive it.
        mBlurCombineFilter.setMMCVInfo(mmcvInfo);
        mFlatternFilter.setMMCVInfo(mmcvInfo);
    }
}
