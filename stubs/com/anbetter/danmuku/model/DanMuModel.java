// Replacement for danmuku's DanMuModel (com.anbetter.danmuku.model): one scrolling comment for
// DanMuView, with the fields the app sets. Sizes are in pixels.
package com.anbetter.danmuku.model;

import android.graphics.drawable.Drawable;

public class DanMuModel {
    /** Comments run from right to left. */
    public static final int RIGHT_TO_LEFT = 1;

    public int displayType = RIGHT_TO_LEFT;
    /** Comments with a higher priority are shown first. */
    public int priority;
    /** Space kept between this comment and the one before it. */
    public int marginLeft;
    public int textSize;
    public int textColor = 0xFF000000;
    /** Space between the start of the comment and its background. */
    public int textMarginLeft;
    public CharSequence text;
    public Drawable textBackground;
    /** Space between the background's left edge and the text. */
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;
}
