/*
 * Uses the same two-input layout as the zoom group but ends in a ZoomFusionEffectFilter. The
 * before and after bitmaps each pass through a FrameAdpterBlurFilter into input slots 0 and 1 of
 * the fusion filter, whose output leaves the group. Unlike the zoom group, it sets no background
 * colour and offers no tuning setters, only the images and the frame rate.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class ZoomFusionEffectGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    private FrameAdpterBlurFilter frameAdaptFilterBefore = new FrameAdpterBlurFilter();
    private FrameAdpterBlurFilter frameAdaptFilterAfter = new FrameAdpterBlurFilter();
    private ZoomFusionEffectFilter zoomFusionEffectFilter = new ZoomFusionEffectFilter();

    public ZoomFusionEffectGroupFilter() {
        frameAdaptFilterBefore.addTarget(zoomFusionEffectFilter);
        frameAdaptFilterAfter.addTarget(zoomFusionEffectFilter);

        // Slot 0 takes the before image's adapter and slot 1 the after image's.
        zoomFusionEffectFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        zoomFusionEffectFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        zoomFusionEffectFilter.addTarget(this);
        registerInitialFilter(frameAdaptFilterBefore);
        registerInitialFilter(frameAdaptFilterAfter);
        registerTerminalFilter(zoomFusionEffectFilter);

        this.zoomFusionEffectFilter.textureChanged(true);
    }


    @Override
    public void setTransferFieldImage(Bitmap before, Bitmap after) {
        if (frameAdaptFilterBefore != null && frameAdaptFilterAfter != null && zoomFusionEffectFilter != null) {
            frameAdaptFilterBefore.setImageInfo(before);
            frameAdaptFilterAfter.setImageInfo(after);
            zoomFusionEffectFilter.textureChanged(true);
        }
    }

    @Override
    public void setFrameRate(int rateInMilSecond) {
        // The rate is passed only to the fusion filter, not to the two adapters.
        if (zoomFusionEffectFilter != null)
            this.zoomFusionEffectFilter.setFrameRate(rateInMilSecond);
    }
}
