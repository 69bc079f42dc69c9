package com.talvetra.moment.render;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;

import project.android.imageprocessing.ext.GLProcessingPipeline;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * Base of a recorder's render: a chain from mRootRender (the camera input) through the selected
 * filter to mTailRender, whose targets subclasses set up in initInternalFilter. drawFrame draws
 * for the screen, drawCodecFrame for the encoder; both run on the thread that holds the GL
 * context.
 */
public abstract class BasicRender {

    public interface SurfaceChangedListener {
        void onSurfaceChanged();
    }

    protected MRCoreParameters mrCoreParameters;
    protected GLProcessingPipeline pipeline;
    protected GLTextureOutputRenderer mRootRender;
    protected BasicFilter mTailRender;

    private BasicFilter selectedFilter;
    private SurfaceChangedListener surfaceChangedListener;
    private Size renderSize;
    private boolean frontRotated;
    private int rotation;
    private volatile boolean sizeChanged;

    public BasicRender(MRCoreParameters mrCoreParameters) {
        this.mrCoreParameters = mrCoreParameters;
    }

    /** Creates the root, the tail and what follows the tail. */
    protected abstract void initInternalFilter();

    /** Applies the render size to the chain; the screen size is renderSize. */
    abstract void updateSize(Size renderSize, boolean frontRotated, int rotation);

    /**
     * Builds the chain on the GL thread. renderSize (or the size set before) and filter (or the
     * one selected before) are applied when given. False when the subclass made no root or tail.
     */
    public boolean prepare(Size renderSize, BasicFilter filter) {
        initInternalFilter();
        if (mRootRender == null || mTailRender == null) {
            return false;
        }
        pipeline = new GLProcessingPipeline();
        if (filter != null) {
            selectedFilter = filter;
        }
        link();
        if (renderSize != null) {
            this.renderSize = renderSize;
        }
        if (this.renderSize != null) {
            updateSize(this.renderSize, frontRotated, rotation);
            pipeline.changeSize(this.renderSize.getWidth(), this.renderSize.getHeight());
            sizeChanged = true;
        }
        pipeline.addRootRenderer(mRootRender);
        pipeline.startRendering();
        return true;
    }

    private void link() {
        mRootRender.clearTarget();
        if (selectedFilter != null) {
            mRootRender.addTarget(selectedFilter);
            selectedFilter.clearTarget();
            selectedFilter.addTarget(mTailRender);
        } else {
            mRootRender.addTarget(mTailRender);
        }
    }

    /** Puts filter between the root and the tail; the filter it replaces is destroyed. */
    public void selectFilter(BasicFilter filter) {
        if (filter == null || filter == selectedFilter) {
            return;
        }
        BasicFilter old = selectedFilter;
        selectedFilter = filter;
        if (mRootRender != null && mTailRender != null) {
            link();
            if (old != null) {
                old.clearTarget();
                pipeline.addFilterToDestroy(old);
            }
        }
    }

    /** The time of the frame, passed to the selected filter when it follows a track's time. */
    public void setTimeStamp(long timeStamp) {
        if (selectedFilter instanceof IVideoTrackTime) {
            ((IVideoTrackTime) selectedFilter).setTimeStamp(timeStamp);
        }
    }

    public void setOnSurfaceChangedListener(SurfaceChangedListener listener) {
        this.surfaceChangedListener = listener;
    }

    /**
     * A new render size (for the front camera the picture is mirrored). The listener hears of it
     * after the next frame drawn at that size.
     */
    public void updateRenderSize(Size renderSize, boolean frontRotated, int rotation) {
        this.renderSize = renderSize;
        this.frontRotated = frontRotated;
        this.rotation = rotation;
        updateSize(renderSize, frontRotated, rotation);
        if (pipeline != null) {
            pipeline.changeSize(renderSize.getWidth(), renderSize.getHeight());
        }
        sizeChanged = true;
    }

    /** Draws one frame for the screen (the surface current now). */
    public void drawFrame(int frameIndex) {
        drawDataToDispalay();
    }

    /** Draws the frame just drawn for the encoder (its surface is current now). */
    public void drawCodecFrame() {
        drawDataToCodec();
    }

    /** What subclasses draw for the screen; here, the size-change notice after such a frame. */
    protected void drawDataToDispalay() {
        if (sizeChanged && pipeline != null) {
            sizeChanged = false;
            if (surfaceChangedListener != null) {
                surfaceChangedListener.onSurfaceChanged();
            }
        }
    }

    protected void drawDataToCodec() {
    }

    public void release() {
        if (pipeline != null) {
            pipeline.destroy();
            pipeline = null;
        }
        if (selectedFilter != null) {
            selectedFilter.destroy();
            selectedFilter = null;
        }
        if (mTailRender != null) {
            mTailRender.destroy();
            mTailRender = null;
        }
    }
}
