/*
 * Wraps one swappable blur effect inside a filter group so the effect can change at runtime.
 * setBlurMode or setBackgroundBlurConfig records a mode and clears isInit. The next
 * newTextureReady then builds the matching filter in initDetail, links it as both the group's
 * initial and terminal filter, and reapplies the cached mask info and blur size. The replaced
 * filter is queued in destroyList and released after that frame, or in destroy.
 */
package com.talvetra.doki.filter.effect.blur;

import android.text.TextUtils;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.config.IBackgroundBlurConfig;
import com.talvetra.doki.filter.basic.BackgroundBlurInterface;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class CXBackgroundBlurFilter extends GroupFilter implements
        FaceDetectInterface,
        BackgroundBlurInterface {

    public static final String MODE_NONE = "none";
    public static final String MODE_SWIRLY = "swirly"; //旋转
    public static final String MODE_MOTION = "motion"; //模糊
    public static final String MODE_ZOOM = "zoom"; //缩放
    public static final String MODE_HALFTONE = "halftone"; //网点
    public static final String MODE_PIXEL = "pixel"; //像素
    public static final String MODE_TRIANGLE = "triangle"; //三角阵

    protected boolean isInit = false;
    protected String mCurrentMode = "";

    private BasicFilter mCurrentFilter;
    private MMCVInfo mMMCVInfo;
    private float mBlurSize = 0f;

    private CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();

    /**
     * Only a real change of mode clears isInit, so repeating the current mode leaves the chain
     * alone. The rebuild itself waits for the next newTextureReady.
     */
    public void setBlurMode(String blurMode) {
        if (!TextUtils.equals(mCurrentMode, blurMode)) {
            mCurrentMode = blurMode;
            isInit = false;
        }
    }

    /**
     * Starts with a pass-through NormalFilter as the group's only filter, so frames flow through
     * unchanged until a mode is set and applied.
     */
    public CXBackgroundBlurFilter() {
        NormalFilter normalFilter = new NormalFilter();
        registerInitialFilter(normalFilter);
        registerTerminalFilter(normalFilter);
        normalFilter.addTarget(this);
        mCurrentFilter = normalFilter;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // Cached so initDetail can push the same info into a filter created later. Only a current
        // filter that implements FaceDetectInterface receives it now.
        mMMCVInfo = mmcvInfo;
        if (mCurrentFilter instanceof FaceDetectInterface) {
            ((FaceDetectInterface) mCurrentFilter).setMMCVInfo(mmcvInfo);
        }
    }

    public void setBlurSize(float blurSize) {
        // Cached for the same reason, and forwarded only when the current filter implements
        // IBackgroundBlurFilter.
        mBlurSize = blurSize;
        if (mCurrentFilter instanceof IBackgroundBlurFilter) {
            ((IBackgroundBlurFilter) mCurrentFilter).setBlurSize(blurSize);
        }
    }

    private void removeCurrentFilter() {
        if (mCurrentFilter != null) {
            mCurrentFilter.removeTarget(this);
            removeInitialFilter(mCurrentFilter);
            removeTerminalFilter(mCurrentFilter);
            // The detached filter is queued rather than destroyed at once; newTextureReady or
            // destroy releases it after the swap.
            destroyList.add(mCurrentFilter);
            mCurrentFilter = null;
        }
    }

    /**
     * Picks a filter by mode. "none", an empty string or any unknown mode gives a NormalFilter,
     * while "triangle" builds nothing. For example, mode "zoom" creates a ZoomBlurWrapFilter,
     * queues the old filter, links the new one to this group and then hands it the cached blur
     * size. Always returns true.
     */
    boolean initDetail() {
        BasicFilter basicFilter = null;
        if (TextUtils.equals(mCurrentMode, MODE_SWIRLY)) {
            basicFilter = new SwirlyBlurWrapFilter();
        } else if (TextUtils.equals(mCurrentMode, MODE_MOTION)) {
            basicFilter = new MotionBlurWrapFilter();
        } else if (TextUtils.equals(mCurrentMode, MODE_ZOOM)) {
            basicFilter = new ZoomBlurWrapFilter();
        } else if (TextUtils.equals(mCurrentMode, MODE_HALFTONE)) {
            basicFilter = new HalfTonBlurWrapFilter();
        } else if (TextUtils.equals(mCurrentMode, MODE_PIXEL)) {
            basicFilter = new QuadPixelBlurWrapFilter();
        } else if (TextUtils.equals(mCurrentMode, MODE_TRIANGLE)) {
            // no filter for this mode; the current filter stays in place
        } else {
            basicFilter = new NormalFilter();
        }
        if (basicFilter != null) {
            removeCurrentFilter();
            basicFilter.addTarget(this);
            registerInitialFilter(basicFilter);
            registerTerminalFilter(basicFilter);
            mCurrentFilter = basicFilter;
        }
        // Re-sent after the swap because the new filter has not seen info set earlier; a null
        // cache is skipped.
        if (mMMCVInfo != null) {
            setMMCVInfo(mMMCVInfo);
        }
        setBlurSize(mBlurSize);
        return true;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // The group's size follows the source on every frame, before any rebuild.
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        // The frame that triggers a rebuild goes only to initDetail and is not forwarded to the
        // new chain; later frames pass through super.
        if (!isInit) {
            initDetail();
            isInit = true;
        } else {
            super.newTextureReady(texture, source, newData);
        }
        // Filters swapped out during this call are released here, once the new chain is in place.
        if (destroyList.size() > 0) {
            for (BasicFilter filter : destroyList) {
                filter.destroy();
            }
            destroyList.clear();
        }
    }

    @Override
    public synchronized void destroy() {
        // Also releases filters still waiting in destroyList, such as one swapped out but not yet
        // flushed by a frame.
        super.destroy();
        if (destroyList.size() > 0) {
            for (BasicFilter filter : destroyList) {
                filter.destroy();
            }
            destroyList.clear();
        }
    }

    @Override
    public void setBackgroundBlurConfig(@NotNull IBackgroundBlurConfig config) {
        // Mode comes first, then intensity. The size is cached, so it also reaches the filter
        // built when the new mode takes effect on the next frame.
        setBlurMode(config.getBlurMode());
        setBlurSize(config.getBlurIntensity());
    }
}
