// Replacement for XPopup's CenterPopupView (com.lxj.xpopup.core): a BasePopupView whose content sits
// in the middle of the screen, at most getMaxWidth() pixels wide (0 = the layout's own width).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** Largest width of the content in pixels; by default 80% of the screen width. */
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = getMaxWidth();
        if (max > 0 && contentContainer.getMeasuredWidth() > max) {
            // Content wider than the limit (e.g. a layout asking for match_parent) gets the limit.
            contentContainer.getLayoutParams().width = max;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
