// Replacement for XPopup's BasePopupView (com.lxj.xpopup.core), a popup library that is not served
// here. A popup is a full-screen view laid over the activity's window (added to its decor view)
// with a dimmed background; subclasses give their content through getImplLayoutId() and find its
// views in onCreate(). show() adds it, dismiss() removes it; back key and outside touches close it
// as the XPopup.Builder settings say.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;

    /** Holds the inflated content; touches outside it count as outside the popup. */
    protected FrameLayout contentContainer;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                getContentGravity()));
    }

    /** The layout of the popup's content; 0 = none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content sits in the screen. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** Called once, the first time the popup is shown, after its content is inflated. */
    protected void onCreate() {
    }

    /** Called each time the popup has been shown. */
    protected void onShow() {
    }

    /** Called each time the popup has been dismissed. */
    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, true);
            }
            created = true;
            onCreate();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside && !insideContent(event)) {
            dismiss();
        }
        // The popup is modal: touches never reach the screen below.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean insideContent(MotionEvent event) {
        View c = contentContainer;
        float x = event.getX(), y = event.getY();
        return x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
