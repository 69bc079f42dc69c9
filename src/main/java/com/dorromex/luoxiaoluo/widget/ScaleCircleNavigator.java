/*
 * Draws circleCount dots in a centred row, with sizes taken from the display density in the
 * constructor. onPageSelected moves the highlight, and the scroll callbacks do nothing, so the
 * dots change only when a page is selected. circleX is the single place that positions dot i, and
 * both drawing and hit-testing use it, so taps line up with what is drawn.
 */
package com.dorromex.luoxiaoluo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots of the gift sheet: one circle per page, the current page's circle larger and in the
 * selected colour. Tapping a circle reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int minRadius;
    private final int maxRadius;
    private final int circleSpacing;
    private int circleCount;
    private int currentIndex;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the radii are 6 and 8 px and the gap is 16 px. Every dot gets a slot sized
        // by the larger radius, so the row does not shift when the selection moves.
        minRadius = (int) (3 * density);
        maxRadius = (int) (4 * density);
        circleSpacing = (int) (8 * density);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private int circleX(int index) {
        // The row is one slot per dot plus the gaps between them; for 3 dots that is 3 * 16 + 2 *
        // 16 = 80. It is centred in the whole view width, so in a 100-px view the dots sit at 18,
        // 42 and 66.
        int contentWidth = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * circleSpacing;
        int left = (getWidth() - contentWidth) / 2;
        return left + maxRadius + index * (2 * maxRadius + circleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * circleSpacing + getPaddingLeft() + getPaddingRight();
        int height = 2 * maxRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cy = getHeight() / 2;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == currentIndex ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(circleX(i), cy, i == currentIndex ? maxRadius : minRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null) {
            // Without a listener, touches go to the default handling.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < circleCount; i++) {
                // Each dot accepts taps within its radius plus half a gap, so the zones of
                // neighbouring dots overlap (26 to 34 in the example). The lower index wins
                // because the loop stops at the first match.
                if (Math.abs(event.getX() - circleX(i)) <= maxRadius + circleSpacing / 2f) {
                    circleClickListener.onClick(i);
                    break;
                }
            }
        }
        // Consuming every event, including ACTION_DOWN, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // The count changes only through setCircleCount, so this just redraws.
        invalidate();
    }
}
