/*
 * Measures and draws one line of text itself, so the same text can be drawn twice: once in
 * textColor, then again in clipColor, clipped to a rectangle. The indicator drives it through
 * onSelected, onDeselected, onEnter and onLeave, which only store clipPercent and a direction and
 * then ask for a redraw. onMeasure fills textBounds, which onDraw and the content-edge getters
 * read. Changes to the text or its size therefore go through requestLayout, while colour changes
 * only invalidate.
 */
package com.dorromex.luoxiaoluo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A tab title whose text is drawn in textColor and, over the part the swipe has reached, in
 * clipColor: the selected tab is all clipColor, and the colour sweeps across the text as the pager
 * moves between tabs. setTypeBOLD() draws it bold.
 */
public class MyClipPagerTitleView extends View implements IMeasurablePagerTitleView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private int textColor = Color.BLACK;
    private int clipColor = Color.BLACK;
    private float clipPercent;
    private boolean leftToRight;

    public MyClipPagerTitleView(Context context) {
        super(context);
        // Gives 10dp of padding on each side and 16sp text; at density 2 the padding is 20px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeBOLD() {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        requestLayout();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /** The size in pixels. */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextSize(int textSize) {
        setTextSize((float) textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // textBounds is refreshed only here, so onDraw and the getContent methods use the bounds
        // from the last measure pass.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = textBounds.width() + getPaddingLeft() + getPaddingRight();
        // Height comes from the font's full top-to-bottom extent rather than the ink bounds of
        // this text, so tabs with different letters get the same height.
        int height = (int) (fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - textBounds.width()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative and fm.bottom is positive, so this puts the middle of the top..bottom
        // band at the view's centre. For example, height 60, top -30 and bottom 8 give y = (60 - 8
        // + 30) / 2 = 41.
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // At zero the clipped pass is skipped entirely; at 1 the clip covers the whole width.
        if (clipPercent > 0f) {
            canvas.save();
            if (leftToRight) {
                // The clip grows from the left edge: with width 200 and clipPercent 0.25,
                // clipColor covers x 0..50.
                canvas.clipRect(0f, 0f, getWidth() * clipPercent, getHeight());
            } else {
                canvas.clipRect(getWidth() * (1 - clipPercent), 0f, getWidth(), getHeight());
            }
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipPercent = 1f;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipPercent = 0f;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A leaving tab mirrors an entering one: the colour drains out toward the side the swipe
        // comes from, so the direction is flipped and the share kept is what remains.
        this.leftToRight = !leftToRight;
        clipPercent = 1f - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + (getWidth() - textBounds.width()) / 2;
    }

    @Override
    public int getContentTop() {
        return getTop() + (getHeight() - textBounds.height()) / 2;
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + textBounds.width();
    }

    @Override
    public int getContentBottom() {
        return getContentTop() + textBounds.height();
    }
}
