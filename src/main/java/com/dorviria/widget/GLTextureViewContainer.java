/*
 * Hosts a single transparent GLTextureView that add builds to fill the container and remove takes
 * away. The forwarding setters act only on the view from the latest add, so they must be called
 * after it. The surface listener is stored and applied on each add.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorviria.listener.ISurfaceListener;
import com.dorviria.xeengine.xnative.ITouchEventHandler;

@Deprecated
public class GLTextureViewContainer extends FrameLayout {
    private GLTextureView glTextureView;
    private ISurfaceListener surfaceListener;

    public GLTextureViewContainer(Context context) {
        super(context);
        init();
    }

    public GLTextureViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Calling remove first keeps at most one child. Each call builds a new view, so the renderer
     * and touch handler must be set again afterwards.
     */
    public void add() {
        remove();
        glTextureView = new GLTextureView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        glTextureView.setLayoutParams(params);
        // A non-opaque view over the transparent container background lets the content behind it
        // show through.
        glTextureView.setOpaque(false);
        glTextureView.setSurfaceListener(surfaceListener);
        addView(glTextureView);
    }


    /**
     * The glTextureView reference survives removal, so the setters still reach the detached view
     * until the next add.
     */
    public void remove() {
        removeAllViews();
    }


    public void setGLRender(GLTextureView.IGLRender render) {
        if (glTextureView != null) {
            glTextureView.setGLRender(render);
        }
    }

    public void setTouchEventHandler(ITouchEventHandler touchEventHandler) {
        if (glTextureView != null) {
            glTextureView.setTouchEventHandler(touchEventHandler);
        }
    }

    public void requestRender() {
        if (glTextureView != null) {
            glTextureView.requestRender();
        }
    }

    /**
     * Affects only views built by later add calls; the current view keeps its earlier listener.
     */
    public void setSurfaceListener(ISurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
