// Part of the MagicIndicator stand-in (net.lucode.hackware.magicindicator.buildins.commonnavigator
// .model): where one title sits in the navigator, and where its content (the text) sits.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft, mTop, mRight, mBottom;
    public int mContentLeft, mContentTop, mContentRight, mContentBottom;

    public int width() { return mRight - mLeft; }

    public int height() { return mBottom - mTop; }

    public int horizontalCenter() { return mLeft + width() / 2; }
}
