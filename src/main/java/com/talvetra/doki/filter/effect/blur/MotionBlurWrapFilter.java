/*
 * Builds a fixed filter graph. The pass-through NormalFilter feeds BlurCombineFilter, whose output
 * is motion-blurred, and also feeds FlatternFilter. FlatternFilter takes the untouched image at
 * location 0 and the blurred one at location 1, and it is the group's terminal output. The setters
 * only forward values to the members that use them.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class MotionBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {
    private NormalFilter mNormalFilter;
    private BlurCombineFilter mBlurCombineFilter;
    private MotionBlurFilter mMotionBlurFilter;
    private FlatternFilter mFlatternFilter;

    public MotionBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mBlurCombineFilter = new BlurCombineFilter();
        mMotionBlurFilter = new MotionBlurFilter();
        mFlatternFilter = new FlatternFilter();

        mNormalFilter.addTarget(mBlurCombineFilter);
        mBlurCombineFilter.addTarget(mMotionBlurFilter);

        mNormalFilter.addTarget(mFlatternFilter);
        mMotionBlurFilter.addTarget(mFlatternFilter);

        mFlatternFilter.registerFilterLocation(mNormalFilter, 0);
        mFlatternFilter.registerFilterLocation(mMotionBlurFilter, 1);

        mFlatternFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mBlurCombineFilter);
        registerFilter(mMotionBlurFilter);
        registerTerminalFilter(mFlatternFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        // Goes to MotionBlurFilter, where 1 means a 16-texel radius.
        mMotionBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        // The combine step and the final merge receive the same info object.
        mBlurCombineFilter.setMMCVInfo(info);
        mFlatternFilter.setMMCVInfo(info);
    }
}
