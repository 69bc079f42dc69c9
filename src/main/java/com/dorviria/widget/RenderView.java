package com.dorviria.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GLSurfaceView of RenderViewContainer: a GLES 2 surface.
 */
public class RenderView extends GLSurfaceView {
    public RenderView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }
}
