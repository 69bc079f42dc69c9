/*
 * Hosts one RenderView filling the container, created by addGLSurfaceView, and forwards pause,
 * resume and visibility to it. A renderer is accepted once per created view. Before the first
 * addGLSurfaceView, every method does nothing.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 基于GLSurfaceView的渲染View
 * <p>
 * 在外部需要显示时调用addGLSurfaceView() 加入显示
 */
@Deprecated
public class RenderViewContainer extends FrameLayout {
    private RenderView renderView;
    /**
     * Becomes true after setRender succeeds and blocks further renderers. It is reset only when
     * addGLSurfaceView creates a new view.
     */
    private boolean isSetRender = false;

    public RenderViewContainer(Context context) {
        super(context);
        init();

    }

    public RenderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void onPause() {
        if (renderView != null) {
            renderView.onPause();
        }
    }

    public void onResume() {
        if (renderView != null) {
            renderView.onResume();
        }
    }

    public void setGLSurfaceViewVisiable(int visibility) {
        if (renderView != null) {
            renderView.setVisibility(visibility);
        }
    }


    /**
     * Replaces any existing child and resets isSetRender, so the new view accepts one renderer.
     */
    public void addGLSurfaceView() {
        removeAllViews();
        renderView = new RenderView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        renderView.setLayoutParams(params);
        addView(renderView);
        isSetRender = false;
    }

    /**
     * Ignored when no view exists or one has already been set, so it must follow addGLSurfaceView.
     */
    public void setRender(GLSurfaceView.Renderer render) {
        if (renderView != null && !isSetRender) {
            renderView.setRenderer(render);
            isSetRender = true;
        }
    }


}
