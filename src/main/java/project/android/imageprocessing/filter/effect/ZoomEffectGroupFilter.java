/*
 * Builds a two-input zoom transition. The "before" and "after" bitmaps each go into their own
 * FrameAdpterBlurFilter, and both adapters feed one ZoomEffectFilter at input slots 0 and 1; its
 * output is the group's output. setTransferFieldImage loads both bitmaps in one call, and the
 * remaining setters pass animation parameters straight to the inner zoom filter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

/**
 * 缩小/放大变换
 */
public class ZoomEffectGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    private FrameAdpterBlurFilter frameAdpterBlurFilterBefore = new FrameAdpterBlurFilter();
    private FrameAdpterBlurFilter frameAdpterBlurFilterAfter = new FrameAdpterBlurFilter();
    private ZoomEffectFilter zoomEffectFilter = new ZoomEffectFilter();

    public ZoomEffectGroupFilter() {
        // Both adapters target the same zoom filter. registerFilterLocation then fixes which
        // adapter is input 0 and which is input 1, so swapping the indices swaps the before and
        // after images.
        frameAdpterBlurFilterBefore.addTarget(zoomEffectFilter);
        frameAdpterBlurFilterAfter.addTarget(zoomEffectFilter);

        zoomEffectFilter.registerFilterLocation(frameAdpterBlurFilterBefore, 0);
        zoomEffectFilter.registerFilterLocation(frameAdpterBlurFilterAfter, 1);

        zoomEffectFilter.addTarget(this);
        // Both adapters are registered as initial filters so the group hands its input to each of
        // them, while the zoom filter is the terminal one.
        registerInitialFilter(frameAdpterBlurFilterBefore);
        registerInitialFilter(frameAdpterBlurFilterAfter);
        registerTerminalFilter(zoomEffectFilter);

        this.zoomEffectFilter.textureChanged(true);
        // Every background colour component is set to 1.0f.
        this.zoomEffectFilter.setBackgroundColour(1.0f, 1.0f, 1.0f, 1.0f);
    }


    @Override
    public void setTransferFieldImage(Bitmap before, Bitmap after) {
        if (frameAdpterBlurFilterBefore != null && frameAdpterBlurFilterAfter != null && zoomEffectFilter != null) {
            // Both bitmaps are set together so the two inputs change at the same time, then the
            // textureChanged(true) call from the constructor is repeated.
            frameAdpterBlurFilterBefore.setImageInfo(before);
            frameAdpterBlurFilterAfter.setImageInfo(after);
            zoomEffectFilter.textureChanged(true);
        }
    }

    @Override
    public void setFrameRate(int rateInMilSecond) {
        if (zoomEffectFilter != null)
            this.zoomEffectFilter.setFrameRate(rateInMilSecond);
    }

    /**
     * This setter and those below forward their argument unchanged to the inner zoom filter; the
     * group keeps no copy of the values.
     */
    public void setRatio(float ratio) {
        this.zoomEffectFilter.setRatio(ratio);
    }

    public void setShift(float shift) {
        this.zoomEffectFilter.setShift(shift);
    }

    public void setScale(float scale) {
        this.zoomEffectFilter.setScale(scale);
    }

    public void setInitScale(float initScale) {
        this.zoomEffectFilter.setInitScale(initScale);
    }

    public void setShiftStep(float shiftStep) {
        this.zoomEffectFilter.setShiftStep(shiftStep);
    }

    public void setRatioStep(float ratioStep) {
        this.zoomEffectFilter.setRatioStep(ratioStep);
    }

    public void setScaleStep(float scaleStep) {
        this.zoomEffectFilter.setScaleStep(scaleStep);
    }

    public void setVertexScale(float scale) {
        this.zoomEffectFilter.setVertexScale(scale);
    }

    public void setUseTransfer(boolean useTransferPath, int costumIndex) {
        this.zoomEffectFilter.setUseTransfer(useTransferPath, costumIndex);
    }

    public void setShiftYStep(float shiftYStep) {
        this.zoomEffectFilter.setShiftYStep(shiftYStep);
    }

    public void setShiftY(float shiftY) {
        this.zoomEffectFilter.setShiftY(shiftY);
    }
}
