/*
 * Builds a GL filter chain of a source renderer, an optional head filter and a list of target
 * filters, and runs it inside a GLProcessingPipeline. init calls setupPipeline, which creates the
 * pipeline, lets the subclass create the source in prepareInput, sizes the pipeline, wires the
 * chain, then registers the source as root and starts rendering. renderFrame runs queued pre-draw
 * tasks, draws, waits on glFinish, then runs post-draw tasks. Per-frame data such as the
 * timestamp, face info or the AR frame is passed only to the head filter, and only when it
 * implements the matching interface.
 */
package com.talvetra.moment.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.core.glcore.config.Size;
import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import project.android.imageprocessing.ext.GLProcessingPipeline;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.ARCoreInterface;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * 图片处理的基类
 */
public class ImageRender {
    private final String tag = "ImageRender";

    /**
     * 源输出
     */
    GLTextureOutputRenderer outputRenderer = null;
    /**
     * 头 filter
     */
    private BasicFilter headFilter;
    /**
     * 额外的 filter，release 时销毁
     */
    BasicFilter extraFilter = null;

    /**
     * 挂在头 filter（或源输出）之后的 filter
     */
    private List<BasicFilter> targetFilters = new ArrayList<BasicFilter>();

    /**
     * Null before init and after release, so drawFrame and releaseFilter check it first.
     */
    protected GLProcessingPipeline pipeline;

    private int noValue = -12345;

    /**
     * pipeline 的尺寸
     */
    int width;
    /**
     * Read only once, by setupPipeline through pipeline.changeSize.
     */
    int height;


    /**
     * surfaceTexture
     */
    private SurfaceTexture surfaceTexture;

    /**
     * draw 之前执行的任务队列
     */
    final Queue<Runnable> preDrawQueue = new LinkedList<Runnable>();

    /**
     * draw 之后执行的任务队列
     */
    final Queue<Runnable> postDrawQueue = new LinkedList<Runnable>();

    /**
     * Nothing is built here; the pipeline exists only after init.
     */
    public ImageRender() {
    }

    /**
     * 子类的 输出
     *
     * @param outPut
     */
    protected void setOutputRenderer(GLTextureOutputRenderer outPut){
        // Subclasses call this from prepareInput; if the source is still null when setupPipeline
        // checks it, the pipeline is created but never started.
        this.outputRenderer = outPut;
    }

    /**
     * 初始化
     */
    public void init() {
        setupPipeline();
    }

    /**
     * 执行队列
     * @param queue
     */
    protected void runQueue(Queue<Runnable> queue) {
        // Holds the queue's own monitor while draining, so code that also locks the queue waits
        // until the drain ends; tasks run on the calling thread.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                // Tasks added during this loop are run in the same pass, because the loop
                // continues until the queue is empty.
                queue.poll().run();
            }
        }
    }

    /**
     * A null renderer is ignored; otherwise every recorded target filter is added as a target of
     * it.
     */
    private void attachFilters(GLTextureOutputRenderer outPut) {
        if (outPut != null)
        {
            Iterator<BasicFilter> iterator = targetFilters.iterator();
            while (iterator.hasNext()) {
                outPut.addTarget(iterator.next());
            }
        }
    }


    /**
     * prepareInput must run before the wiring, because subclasses create the source there; a head
     * filter given to setFilter before init is only stored and gets attached here.
     */
    private void setupPipeline() {
        pipeline = new GLProcessingPipeline();
        prepareInput();
        pipeline.changeSize(width, height);

        if (outputRenderer != null) {
            if(headFilter != null){
                outputRenderer.addTarget(headFilter);
                // Target filters hang off the head filter rather than the source, so they receive
                // its output.
                attachFilters((GLTextureOutputRenderer)headFilter);
            }else{
                attachFilters(outputRenderer);
            }
            pipeline.addRootRenderer(outputRenderer);
            pipeline.startRendering();
        }
    }


    /**
     * Hands the filter to the pipeline for destruction; does nothing when no pipeline exists.
     */
    public void releaseFilter(BasicFilter filter) {
        if (pipeline != null) {
            pipeline.addFilterToDestroy(filter);
        }
    }


    /**
     * A null filter or the current head is ignored. Before a source exists the filter is only
     * stored for setupPipeline. Otherwise the old head is detached and handed to the pipeline for
     * destruction. The source's targets are then cleared, which also drops any other target on it,
     * such as a PreviewImageRender overlay. Finally the recorded target filters are moved under
     * the new head.
     */
    public void setFilter(BasicFilter filter) {
        if (filter != null && this.headFilter != filter) {
            if (outputRenderer == null) {
                headFilter = filter;
            } else {
                if (headFilter != null) {
                    headFilter.clearTarget();
                    pipeline.addFilterToDestroy(headFilter);
                }
                headFilter = filter;
                outputRenderer.clearTarget();
                outputRenderer.addTarget(headFilter);
                attachFilters((GLTextureOutputRenderer)headFilter);
            }
        }
    }


    /**
     * Hook for subclasses to create the source and pass it to setOutputRenderer.
     */
    protected void prepareInput() {
    }


    protected void drawFrame() {
        if (pipeline != null) {
            pipeline.onDrawFrame();
        }
    }

    public void onSizeChanged(Size size) {
    }


    /**
     * render 更新 texture 并 绘制
     */
    public void renderFrame()
    {
        runQueue(preDrawQueue);
        drawFrame();
        // Blocks until the GL commands are complete, so post-draw tasks run after the frame has
        // finished.
        GLES20.glFinish();
        runQueue(postDrawQueue);
    }

    /**
     * The pipeline is destroyed before the head and extra filters. Target filters are only
     * forgotten, not destroyed, and any queued tasks are discarded without running.
     */
    public void release(){
        try{
            // Any error from releasing the surface texture is swallowed, so the rest of the
            // release still runs.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }catch(Throwable e){
            //ignore
        }
        surfaceTexture = null;

        if (pipeline != null) {
            pipeline.destroy();
            pipeline = null;
        }

        if (headFilter != null) {
            headFilter.destroy();
            headFilter = null;
        }

        if (extraFilter != null) {
            extraFilter.destroy();
            extraFilter = null;
        }

        if(targetFilters != null){
            targetFilters.clear();
        }

        if(preDrawQueue != null){
            preDrawQueue.clear();
        }

        if(postDrawQueue != null){
            postDrawQueue.clear();
        }
    }


    /**
     * Dropped when there is no head filter or it does not implement IVideoTrackTime.
     */
    public void setTimeStamp2(long timeStamp) {
        if (headFilter instanceof IVideoTrackTime)
            ((IVideoTrackTime) headFilter).setTimeStamp(timeStamp);
    }


    public void setFaceInfo(MMCVInfo faceInfo) {
        // Null info is ignored.
        if (null != faceInfo) {
            if (headFilter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) headFilter).setMMCVInfo(faceInfo);
            }
        }
    }


    public void updateArFrame(Frame frame, Session session) {
        if (headFilter instanceof ARCoreInterface) {
            ((ARCoreInterface) headFilter).updateFrameInfo(frame, session);
        }
    }


    /**
     * Duplicates are ignored. The filter is attached at once to the head filter, or to the source
     * when there is no head; with neither, it is only recorded and setupPipeline attaches it
     * later.
     */
    public void addFilter(BasicFilter filter) {
        if (targetFilters.contains(filter)) {
            return;
        }
        targetFilters.add(filter);
        if (headFilter != null) {
            headFilter.addTarget(filter);
        } else if (outputRenderer != null) {
            outputRenderer.addTarget(filter);
        }
    }


    /**
     * Removes the filter from the list and from whichever node is currently its parent.
     */
    public void removeFilter(BasicFilter filter) {
        if (targetFilters != null) {
            targetFilters.remove(filter);
        }
        if (headFilter != null) {
            headFilter.removeTarget(filter);
        } else if (outputRenderer != null) {
            outputRenderer.removeTarget(filter);
        }
    }

}
