/*
 * Runs a pass-through NormalFilter into PseudoGaussianBlurFilter and into BackgroundBlurFilter.
 * BackgroundBlurFilter takes the original at location 0 and the blurred copy at location 1, and it
 * is the group's output. The blur size and MMCVInfo are each forwarded to a single member.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class SwirlyBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {
    private NormalFilter mNormalFilter;
    private PseudoGaussianBlurFilter mGaussianFilter;
    private BackgroundBlurFilter mSwirlyBlurFilter;

    public SwirlyBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mGaussianFilter = new PseudoGaussianBlurFilter();
        mSwirlyBlurFilter = new BackgroundBlurFilter();

        mNormalFilter.addTarget(mGaussianFilter);
        mNormalFilter.addTarget(mSwirlyBlurFilter);

        mGaussianFilter.addTarget(mSwirlyBlurFilter);

        mSwirlyBlurFilter.registerFilterLocation(mNormalFilter, 0);
        mSwirlyBlurFilter.registerFilterLocation(mGaussianFilter, 1);

        mSwirlyBlurFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mGaussianFilter);
        registerTerminalFilter(mSwirlyBlurFilter);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        mSwirlyBlurFilter.setMMCVInfo(info);
    }

    @Override
    public void setBlurSize(float blurSize) {
        // The blur size is multiplied by 15 before it reaches the Gaussian stage, so 1 becomes 15
        // and 0 stays 0.
        mGaussianFilter.setBlurSize(blurSize * 15f);
    }
}
