/*
 * Builds a fixed two-input graph: two FrameAdpterBlurFilter instances, both registered as initial
 * filters, feed an AlbumTemplateOverlapFilter at input locations 0 and 1, whose output goes to
 * this group as its only terminal filter. Bitmaps and frame rate set from outside are passed to
 * these inner filters.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class AlbumTemplateOverlapGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    private AlbumTemplateOverlapFilter albumTemplateFilter;
    private FrameAdpterBlurFilter frameAdaptFilterAfter;
    private FrameAdpterBlurFilter frameAdaptFilterBefore;

    public AlbumTemplateOverlapGroupFilter() {

        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        albumTemplateFilter = new AlbumTemplateOverlapFilter();

        frameAdaptFilterBefore.addTarget(albumTemplateFilter);
        frameAdaptFilterAfter.addTarget(albumTemplateFilter);

        // Location 0 is the "before" blur filter and location 1 the "after" one;
        // setTransferFieldImage depends on this mapping.
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        albumTemplateFilter.addTarget(this);


        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
        this.registerTerminalFilter(albumTemplateFilter);

        albumTemplateFilter.textureChanged(true);
    }

    @Override
    public void setTransferFieldImage(Bitmap sb, Bitmap ab){
        if (frameAdaptFilterBefore != null && frameAdaptFilterAfter != null && albumTemplateFilter != null){
            frameAdaptFilterBefore.setImageInfo(ab);
            frameAdaptFilterAfter.setImageInfo(sb);
            albumTemplateFilter.textureChanged(true);
        }
    }
    @Override
    public void setFrameRate(int frameRate){
        // Only the overlap filter receives the frame rate.
        if (albumTemplateFilter != null)
            albumTemplateFilter.setFrameRate(frameRate);

    }


}
