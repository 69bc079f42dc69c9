/*
 * Wraps a native window handle and turns Android MotionEvents into arrays of pointer ids and
 * scaled coordinates for the native touch entry points. Both public handleTouchEvent overloads
 * lead into one private method. That method takes its scale either from the view's size against
 * the native window size or from factors the caller gives, fills the arrays on the calling thread,
 * and hands a Runnable to the inherited queue method, which later calls the native begin, move,
 * end or cancel function. The touch natives take the director's pointer, while the size, mouse and
 * scale getters take this object's own pointer. Each public native wrapper returns 0, false or
 * nothing when nativePointerIsNull reports true.
 */
package com.dorviria.xeengine.xnative;

import android.view.MotionEvent;
import android.view.View;

public final class XEWindow extends XEJNC implements ITouchEventHandler {

    /**
     * Both arguments go straight to the base class, and the director it keeps supplies the pointer
     * that the touch natives use.
     */
    public XEWindow(XEDirector director, long pointer) {
        super(director, pointer);
    }

    /**
     * The scale comes from this view against the native window size, as in scaleWithTouchView.
     * With a null view no converter runs, so the queued arrays keep their zero defaults.
     */
    @Override
    public void handleTouchEvent(MotionEvent event, View view) {
        handleTouchEvent(event, view, null);
    }

    /**
     * Each raw x is multiplied by coefficientX and each y by coefficientY, so factors (0.5, 0.5)
     * turn a touch at (400, 800) into (200, 400).
     */
    @Override
    public void handleTouchEvent(MotionEvent event, float coefficientX, float coefficientY) {
        handleTouchEvent(event, null, new ScaleCoefficient(coefficientX, coefficientY));
    }

    /**
     * Only one of view and coefficient is expected to be set; if both are, the coefficient wins in
     * every branch.
     */
    private void handleTouchEvent(MotionEvent event, View view, ScaleCoefficient coefficient) {
        final int actionMasked = event.getActionMasked();
        // When a secondary pointer goes down or up, only the pointer that changed is reported, so
        // one slot is enough. Every other action carries all active pointers, so a three-finger
        // move fills three slots.
        final int pointerNumber = (actionMasked == MotionEvent.ACTION_POINTER_DOWN ||
                actionMasked == MotionEvent.ACTION_POINTER_UP) ? 1 : event.getPointerCount();
        // The arrays are filled here, before queuing, because the framework recycles the
        // MotionEvent after dispatch. The Runnable therefore captures only the filled arrays and
        // never the event.
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];
        switch (actionMasked){
            case MotionEvent.ACTION_DOWN:{
                if (coefficient != null){
                    convertAllTouchPointToArray(coefficient, event, pointerNumber, ids, xs, ys);
                } else {
                    if (view != null){
                        convertAllTouchPointToArray(view, event, pointerNumber, ids, xs, ys);
                    }
                }
                // The native call happens when the queued Runnable runs, not during this method.
                // pointerNumber and the arrays are final so the anonymous class can capture them.
                queue(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesBegin(getXEDirector().getPointer(),
                                pointerNumber, ids, xs, ys);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if (coefficient != null){
                    convertAllTouchPointToArray(coefficient, event, pointerNumber, ids, xs, ys);
                } else {
                    if (view != null){
                        convertAllTouchPointToArray(view, event, pointerNumber, ids, xs, ys);
                    }
                }
                queue(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesMove(getXEDirector().getPointer(),
                                pointerNumber, ids, xs, ys);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP:{
                if (coefficient != null){
                    convertAllTouchPointToArray(coefficient, event, pointerNumber, ids, xs, ys);
                } else {
                    if (view != null){
                        convertAllTouchPointToArray(view, event, pointerNumber, ids, xs, ys);
                    }
                }
                queue(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesEnd(getXEDirector().getPointer(),
                                pointerNumber, ids, xs, ys);
                    }
                });
                break;
            }
            // Cancel is delivered to the native side through nativeHandleTouchesCancel.
            case MotionEvent.ACTION_CANCEL:{
                if (coefficient != null){
                    convertAllTouchPointToArray(coefficient, event, pointerNumber, ids, xs, ys);
                } else {
                    if (view != null){
                        convertAllTouchPointToArray(view, event, pointerNumber, ids, xs, ys);
                    }
                }
                queue(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesCancel(getXEDirector().getPointer(),
                                pointerNumber, ids, xs, ys);
                    }
                });
                break;
            }
            // ACTION_POINTER_DOWN is sent as a begin and ACTION_POINTER_UP as an end, each with a
            // single pointer. Any other action, such as hover, reaches no native call.
            default:{
                // filter out other touch event!
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN){
                    if (coefficient != null){
                        convertOneTouchPointToArray(coefficient, event, ids, xs, ys);
                    } else {
                        if (view != null){
                            convertOneTouchPointToArray(view, event, ids, xs, ys);
                        }
                    }
                    queue(new Runnable() {
                        @Override
                        public void run() {
                            nativeHandleTouchesBegin(getXEDirector().getPointer(),
                                    pointerNumber, ids, xs, ys);
                        }
                    });
                }
                else if (actionMasked == MotionEvent.ACTION_POINTER_UP){
                    if (coefficient != null){
                        convertOneTouchPointToArray(coefficient, event, ids, xs, ys);
                    } else {
                        if (view != null){
                            convertOneTouchPointToArray(view, event, ids, xs, ys);
                        }
                    }
                    queue(new Runnable() {
                        @Override
                        public void run() {
                            nativeHandleTouchesEnd(getXEDirector().getPointer(),
                                    pointerNumber, ids, xs, ys);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Convert only one touch point info to 'ids, xs, ys'
     */
    private void convertOneTouchPointToArray(View view, MotionEvent event,
                                             int[] ids, float[] xs, float[] ys) {
        // The view-based scale is worked out again on every call, so it follows the current sizes
        // of the view and the native window.
        ScaleCoefficient coefficient = scaleWithTouchView(view);
        // getActionIndex gives the index of the pointer that went down or up. Its pointer id is
        // stored rather than the index, because the id stays stable across later events even when
        // indices shift.
        final int pointerIndex = event.getActionIndex();
        ids[0] = event.getPointerId(pointerIndex);
        xs[0] = event.getX(pointerIndex) * coefficient.x;
        ys[0] = event.getY(pointerIndex) * coefficient.y;
    }

    /**
     * Same steps as the view overload but with a fixed scale. Only slot 0 is written, which
     * matches the one-slot arrays sized for pointer down and up.
     */
    private void convertOneTouchPointToArray(ScaleCoefficient coefficient, MotionEvent event,
                                             int[] ids, float[] xs, float[] ys) {
        final int pointerIndex = event.getActionIndex();
        ids[0] = event.getPointerId(pointerIndex);
        xs[0] = event.getX(pointerIndex) * coefficient.x;
        ys[0] = event.getY(pointerIndex) * coefficient.y;
    }

    /**
     * Convert all touch point info to 'ids, xs, ys'
     */
    private void convertAllTouchPointToArray(View view, MotionEvent event, int pointerNumber,
                                             int[] ids, float[] xs, float[] ys) {
        ScaleCoefficient coefficient = scaleWithTouchView(view);
        // i is the pointer index within this event, from 0 to pointerNumber-1. ids[i] maps it to
        // the pointer id that the native side tracks from event to event.
        for (int i = 0; i < pointerNumber; ++i){
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i) * coefficient.x;
            ys[i] = event.getY(i) * coefficient.y;
        }
    }

    private void convertAllTouchPointToArray(ScaleCoefficient coefficient, MotionEvent event, int pointerNumber,
                                             int[] ids, float[] xs, float[] ys) {
        for (int i = 0; i < pointerNumber; ++i){
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i) * coefficient.x;
            ys[i] = event.getY(i) * coefficient.y;
        }
    }

    /**
     * Returns the native window size divided by the view size on each axis, and keeps 1 when both
     * sizes match. For a native window of 1080x1920 and a view of 540x960 the result is (2.0,
     * 2.0), so a touch at (100, 200) becomes (200, 400). With a null native handle, getWidth and
     * getHeight return 0, so a non-empty view gives (0, 0) and every coordinate becomes 0.
     */
    private ScaleCoefficient scaleWithTouchView(View touchView) {
        final int screenWidth = getWidth();
        final int screenHeight = getHeight();
        final int renderViewHeight = touchView.getHeight();
        final int renderViewWidth = touchView.getWidth();
        ScaleCoefficient coefficient = new ScaleCoefficient(1, 1);
        if (screenHeight != renderViewHeight || screenWidth != renderViewWidth){
            coefficient.x = (float) screenWidth / renderViewWidth;
            coefficient.y = (float) screenHeight / renderViewHeight;
        }
        return coefficient;
    }

    /**
     * Returns 0 without calling native code when the handle is null. scaleWithTouchView divides by
     * this value's counterpart on the view side.
     */
    public int getWidth() {
        if (nativePointerIsNull()) {
            return 0;
        } else {
            return this.nativeGetWidth(getPointer());
        }
    }

    public int getHeight() {
        if (nativePointerIsNull()) {
            return 0;
        } else {
            return this.nativeGetHeight(getPointer());
        }
    }

    public boolean isFullScreen() {
        if (nativePointerIsNull()) {
            return false;
        } else {
            return this.nativeIsFullScreen(getPointer());
        }
    }

    /**
     * The mouse getters use the same null guard and return 0 when there is no handle.
     */
    public int getMouseX() {
        if (nativePointerIsNull()) {
            return 0;
        } else {
            return this.nativeGetMouseX(getPointer());
        }
    }

    public int getMouseY() {
        if (nativePointerIsNull()) {
            return 0;
        } else {
            return this.nativeGetMouseY(getPointer());
        }
    }

    /**
     * The scale getters return 0f rather than 1f when there is no handle, so a caller that divides
     * by them gets Infinity or NaN in that case.
     */
    public float getScaleX() {
        if (nativePointerIsNull()) {
            return 0f;
        } else {
            return this.nativeGetScaleX(getPointer());
        }
    }

    public float getScaleY() {
        if (nativePointerIsNull()) {
            return 0f;
        } else {
            return this.nativeGetScaleY(getPointer());
        }
    }

    /**
     * The guard checks this window's own handle, but the hit test goes to the director's pointer,
     * like the touch natives.
     */
    public boolean handleTouchHitTest(float x, float y) {
        if (nativePointerIsNull()) {
            return false;
        } else {
            return this.nativeHandleToucheHitTest(getXEDirector().getPointer(), x, y);
        }
    }

    /**
     * The direct touch methods call native code immediately on the caller's thread.
     * handleTouchEvent, by contrast, queues its calls.
     */
    public void handleTouchesBegin(int pointerNumber, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) {
            return;
        } else {
            this.nativeHandleTouchesBegin(getXEDirector().getPointer(), pointerNumber, ids, xs, ys);
        }
    }

    public void handleTouchesMove(int pointerNumber, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) {
            return;
        } else {
            this.nativeHandleTouchesMove(getXEDirector().getPointer(), pointerNumber, ids, xs, ys);
        }
    }

    public void handleTouchesEnd(int pointerNumber, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) {
            return;
        } else {
            this.nativeHandleTouchesEnd(getXEDirector().getPointer(), pointerNumber, ids, xs, ys);
        }
    }

    /**
     * This is the only direct, unqueued path that reaches nativeHandleTouchesCancel.
     */
    public void handleTouchesCancel(int pointerNumber, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) {
            return;
        } else {
            this.nativeHandleTouchesCancel(getXEDirector().getPointer(), pointerNumber, ids, xs, ys);
        }
    }

    /**
     * Each getter native receives this window's own handle, from getPointer.
     */
    private native int nativeGetWidth(long handle);

    private native int nativeGetHeight(long handle);

    private native boolean nativeIsFullScreen(long handle);

    private native int nativeGetMouseX(long handle);

    private native int nativeGetMouseY(long handle);

    private native float nativeGetScaleX(long handle);

    private native float nativeGetScaleY(long handle);

    private native boolean nativeHandleToucheHitTest(long handle, float x, float y);

    /**
     * Every caller in this class passes the director's handle to the touch natives.
     */
    private native void nativeHandleTouchesBegin(long handle, int pointerNumber, int[] ids, float[] xs, float[] ys);

    private native void nativeHandleTouchesMove(long handle, int pointerNumber, int[] ids, float[] xs, float[] ys);

    private native void nativeHandleTouchesEnd(long handle, int pointerNumber, int[] ids, float[] xs, float[] ys);

    private native void nativeHandleTouchesCancel(long handle, int pointerNumber, int[] ids, float[] xs, float[] ys);

    /**
     * A mutable pair of per-axis multipliers. scaleWithTouchView overwrites x and y after
     * construction, so the fields cannot be final.
     */
    private class ScaleCoefficient {
        private float x, y;

        ScaleCoefficient(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
