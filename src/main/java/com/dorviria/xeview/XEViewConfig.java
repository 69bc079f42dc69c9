/*
 * Holds the settings the render controller reads: view implementation, effects root path, target
 * frame rate and render size. obtain gives TextureView and 30 fps while root path and render size
 * stay null.
 */
package com.dorviria.xeview;

import android.graphics.Point;

public final class XEViewConfig {
    public static final int RENDER_VIEW_IMPL_SURFACEVIEW = 0;
    public static final int RENDER_VIEW_IMPL_TEXTUREVIEW = 1;
    public int mRenderViewImpl;
    /**
     * 特效根目录
     */
    public String mRootPath;
    /**
     * 期望的帧率
     */
    public int mFrameRate = 30;
    /**
     * 需要渲染的尺寸
     */
    public Point mRenderSize;

    /**
     * A null render size makes the controller use the view size on the first surface change.
     */
    public static XEViewConfig obtain() {
        final XEViewConfig config = new XEViewConfig();
        config.mRenderViewImpl = RENDER_VIEW_IMPL_TEXTUREVIEW;
        config.mFrameRate = 30;
        return config;
    }

    @Override
    public String toString() {
        return "XEViewConfig{" +
                "mRenderViewImpl=" + mRenderViewImpl +
                ", mRootPath='" + mRootPath + '\'' +
                ", mFrameRate=" + mFrameRate +
                ", mRenderSize=" + mRenderSize +
                '}';
    }
}
