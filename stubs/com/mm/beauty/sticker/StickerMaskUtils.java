// Stand-in for the native sticker mask loader (not available here): no mask package loads, so
// nothing is applied to the sticker filter.
package com.mm.beauty.sticker;

import android.content.Context;

import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.StickerAdjustExtFilter;

import java.io.File;

public class StickerMaskUtils {
    public static MaskModel loadModel(Context context, File maskFile) {
        return null;
    }

    /** What the mask switched on; all zero: [1],[2] warp values, [5] face detect type, [6] gestures. */
    public static int[] applyModel(MaskModel model, StickerAdjustExtFilter filter, int modelType, boolean supportGesture) {
        return new int[7];
    }

    public static void releaseFilter(StickerAdjustExtFilter filter) {
    }
}
