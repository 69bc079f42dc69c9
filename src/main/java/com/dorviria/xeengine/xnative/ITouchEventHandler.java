package com.dorviria.xeengine.xnative;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches of a view, in its coordinates or scaled by the given factors.
 */
public interface ITouchEventHandler {
    void handleTouchEvent(MotionEvent event, View view);

    void handleTouchEvent(MotionEvent event, float coefficientX, float coefficientY);
}
