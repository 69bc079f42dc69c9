/*
 * Lets any thread add root renderers and queue filters for destruction; onDrawFrame and destroy
 * act on them under the same lock, so the lists never change while being walked.
 */
package project.android.imageprocessing.ext;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Drives filter chains on the GL thread: each frame draws the root renderers (the chains follow
 * from them), and filters handed over for destruction are destroyed at the next frame.
 */
public class GLProcessingPipeline {
    private final List<GLTextureOutputRenderer> rootRenderers = new ArrayList<>();
    private final List<BasicFilter> filtersToDestroy = new ArrayList<>();
    private volatile boolean rendering;
    private int width;
    private int height;

    public synchronized void addRootRenderer(GLTextureOutputRenderer renderer) {
        // Duplicates are ignored, so a root is drawn once per frame.
        if (renderer != null && !rootRenderers.contains(renderer)) {
            rootRenderers.add(renderer);
        }
    }

    public synchronized void removeRootRenderer(GLTextureOutputRenderer renderer) {
        rootRenderers.remove(renderer);
    }

    public synchronized void addFilterToDestroy(BasicFilter filter) {
        if (filter != null && !filtersToDestroy.contains(filter)) {
            filtersToDestroy.add(filter);
        }
    }

    /**
     * Only stores the size; it is not synchronised and nothing here applies it.
     */
    public void changeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void startRendering() {
        // rendering is volatile, so a flag set on another thread is seen by the next frame.
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public boolean isRendering() {
        return rendering;
    }

    public synchronized void onDrawFrame() {
        // The queue is drained before the rendering check, so a paused pipeline still frees queued
        // filters.
        for (BasicFilter filter : filtersToDestroy) {
            filter.destroy();
        }
        filtersToDestroy.clear();
        if (!rendering) {
            return;
        }
        for (GLTextureOutputRenderer renderer : rootRenderers) {
            renderer.onDrawFrame();
        }
    }

    public synchronized void destroy() {
        // Clears the flag first, then destroys the roots and any filters still queued, leaving the
        // pipeline empty.
        rendering = false;
        for (GLTextureOutputRenderer renderer : rootRenderers) {
            renderer.destroy();
        }
        rootRenderers.clear();
        for (BasicFilter filter : filtersToDestroy) {
            filter.destroy();
        }
        filtersToDestroy.clear();
    }
}
