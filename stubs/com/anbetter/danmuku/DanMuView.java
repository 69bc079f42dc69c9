// Replacement for danmuku's DanMuView (com.anbetter.danmuku), a danmaku (scrolling comment) library
// not served here. prepare() readies the view before use: it starts empty, with no comment queued
// or on screen. add() queues a DanMuModel; the view draws the queued comments on one line, each
// entering at the right edge and moving left until it has left the view, highest priority first,
// one after the other with the comment's marginLeft between them.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.List;

public class DanMuView extends View {

    /** Speed of the comments, in dp per second. */
    private static final float SPEED_DP = 80f;

    private final List<DanMuModel> waiting = new ArrayList<>();
    private final List<Item> running = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private long lastFrame;

    private static class Item {
        final DanMuModel model;
        final StaticLayout layout;
        final int width;
        float x;

        Item(DanMuModel model, StaticLayout layout, int width, float x) {
            this.model = model;
            this.layout = layout;
            this.width = width;
            this.x = x;
        }
    }

    public DanMuView(Context context) {
        super(context);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare() {
        waiting.clear();
        running.clear();
        lastFrame = 0;
        invalidate();
    }

    public void add(DanMuModel model) {
        if (model == null) return;
        int i = 0;
        while (i < waiting.size() && waiting.get(i).priority >= model.priority) i++;
        waiting.add(i, model);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float dx = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f * SPEED_DP
                * getResources().getDisplayMetrics().density;
        lastFrame = now;

        for (int i = running.size() - 1; i >= 0; i--) {
            Item item = running.get(i);
            item.x -= dx;
            if (item.x + item.width < 0) running.remove(i);
        }
        if (!waiting.isEmpty() && getWidth() > 0) {
            Item last = running.isEmpty() ? null : running.get(running.size() - 1);
            DanMuModel next = waiting.get(0);
            if (last == null || last.x + last.width + next.marginLeft <= getWidth()) {
                waiting.remove(0);
                running.add(build(next, getWidth()));
            }
        }
        for (Item item : running) draw(canvas, item);

        if (running.isEmpty() && waiting.isEmpty()) {
            lastFrame = 0;
        } else {
            postInvalidateOnAnimation();
        }
    }

    private Item build(DanMuModel m, float x) {
        paint.setTextSize(m.textSize > 0 ? m.textSize : 14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(m.textColor);
        CharSequence text = m.text == null ? "" : m.text;
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint),
                Math.max(1, textWidth)).setIncludePad(false).build();
        int width = m.textMarginLeft + m.textBackgroundMarginLeft + textWidth + m.textBackgroundPaddingRight;
        return new Item(m, layout, width, x);
    }

    private void draw(Canvas canvas, Item item) {
        DanMuModel m = item.model;
        int textHeight = item.layout.getHeight();
        float top = (getHeight() - textHeight) / 2f;
        int bgLeft = (int) item.x + m.textMarginLeft;
        if (m.textBackground != null) {
            m.textBackground.setBounds(bgLeft, (int) top - m.textBackgroundPaddingTop,
                    (int) item.x + item.width, (int) top + textHeight + m.textBackgroundPaddingBottom);
            m.textBackground.draw(canvas);
        }
        canvas.save();
        canvas.translate(bgLeft + m.textBackgroundMarginLeft, top);
        item.layout.draw(canvas);
        canvas.restore();
    }
}
