/*
 * Combines two FrameAdpterBlurFilter inputs into one RightToLeftFilter, whose output is this
 * group's output. The constructor wires both inputs into that filter at fixed slots and registers
 * them as the group's entry points. setTransferFieldImage gives each input its bitmap, and
 * setFrameRate is passed on to the combining filter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class RightToLeftGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    private FrameAdpterBlurFilter frameAdaptFilterBefore=new FrameAdpterBlurFilter();
    private FrameAdpterBlurFilter frameAdaptFilterAfter =new FrameAdpterBlurFilter();

    private RightToLeftFilter rightToLeftFilter=new RightToLeftFilter();

    public RightToLeftGroupFilter() {
        super();
        frameAdaptFilterBefore.addTarget(rightToLeftFilter);
        frameAdaptFilterAfter.addTarget(rightToLeftFilter);


        // Slot 0 is fed by the before input and slot 1 by the after input, in the same order
        // setTransferFieldImage fills them.
        rightToLeftFilter.registerFilterLocation(frameAdaptFilterBefore,0);
        rightToLeftFilter.registerFilterLocation(frameAdaptFilterAfter,1);

        rightToLeftFilter.addTarget(this);

        registerInitialFilter(frameAdaptFilterBefore);
        registerInitialFilter(frameAdaptFilterAfter);

        registerTerminalFilter(rightToLeftFilter);
        rightToLeftFilter.textureChanged(true);
    }

    @Override
    public void setTransferFieldImage(Bitmap bitmapBefore, Bitmap bitmapAfter)
    {
        if(frameAdaptFilterBefore!=null&&frameAdaptFilterAfter!=null&&rightToLeftFilter!=null)
        {
            frameAdaptFilterBefore.setImageInfo(bitmapBefore);
            frameAdaptFilterAfter.setImageInfo(bitmapAfter);
            // Sets the same flag the constructor sets, this time after both inputs change.
            rightToLeftFilter.textureChanged(true);
        }
    }

    @Override
    public void setFrameRate(int fps)
    {
        if(rightToLeftFilter!=null)
        {
            rightToLeftFilter.setFrameRate(fps);
        }
    }

}
