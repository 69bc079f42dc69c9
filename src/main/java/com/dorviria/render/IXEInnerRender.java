/*
 * Contract for a renderer driven by GL surface callbacks: init supplies the root path, surface
 * size changes start or resize the engine, frames are drawn with or without a scene id, and
 * onDestroyed tears everything down.
 */
package com.dorviria.render;

import android.content.Context;

import com.dorviria.KeepInterface;
import com.dorviria.xeview.IXERenderViewController;

@KeepInterface
public interface IXEInnerRender {

    void init(Context context, String rootPath);

    void setBeforeEngineEndListener(final IXERenderViewController.OnBeforeEngineEndListener listener);

    void onSurfacePrepared();

    void setTickEnable(boolean enable);

    /**
     * 绘制回调
     */
    void onDrawFrame();

    void onDrawFrame(String scene);

    /**
     * 宽高发生改变的时候回调
     */
    void onSurfaceChanged(int viewWidth, int viewHeight, int width, int height);


    void onDestroyed();

    /**
     * 设置渲染是否可用
     */
    void setRenderEnable(boolean enable);

}
