// Replacement for danmuku's DimensionUtil (com.anbetter.danmuku.model.utils), a danmaku (scrolling
// comment) library not served here: dp and sp to pixels.
package com.anbetter.danmuku.model.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
