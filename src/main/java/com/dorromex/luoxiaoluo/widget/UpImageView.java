package com.dorromex.luoxiaoluo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that also reports the finger leaving it (up or cancel), e.g. to end the viewing of
 * a burn-after-reading photo that a long press started.
 */
public class UpImageView extends AppCompatImageView {

    public interface OnUpListener {
        void onUp();
    }

    private OnUpListener onUpListener;

    public UpImageView(Context context) {
        super(context);
    }

    public UpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUpListener(OnUpListener listener) {
        onUpListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && onUpListener != null) {
            onUpListener.onUp();
        }
        return handled;
    }
}
