/*
 * Runs an ImageRender on its own HandlerThread with an offscreen GL context. Each rendered frame
 * is copied to an optional preview surface and an optional encoder surface. The public methods
 * only post messages, so requests from any thread run one at a time, in posting order, on the
 * render thread; all GL and EGL objects are made, used and released there. configure has to be
 * handled first: it makes the offscreen context that the preview and encoder EGL surfaces share
 * and calls onCreateRender. Frames are skipped until that method calls setRender. The volatile
 * flags are written on one thread and read on another.
 */
package com.talvetra.moment.renderline.baserenderline;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.filter.EncodeFilter;
import com.talvetra.moment.render.ImageRender;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * A render thread with its own GL context: it draws an ImageRender's chain to a preview surface
 * and to an encoder's input surface. Every request is a message to that thread, handled in the
 * order sent; messages that are not its own go to handleMessage. Frames are drawn on request
 * (requestRender while rendering runs and is not paused, renderOneFrame at any time), each between
 * the OnRenderListener's beforeOnDrawFrame and afterOnDrawFrame.
 */
public abstract class BaseRenderLine {
    private static final String MODULE = "RenderLine";

    /**
     * The codes a subclass posts through sendMessage or sendEmptyMessage must differ from all of
     * these; otherwise dispatch handles them here instead of passing them to handleMessage.
     */
    private static final int MSG_CONFIGURE = 0x1001;
    private static final int MSG_RENDER = 0x1002;
    private static final int MSG_START = 0x1003;
    private static final int MSG_STOP = 0x1004;
    private static final int MSG_PAUSE = 0x1005;
    private static final int MSG_RESUME = 0x1006;
    private static final int MSG_PREVIEW_SURFACE = 0x1007;
    private static final int MSG_CODEC_SURFACE = 0x1008;
    private static final int MSG_REMOVE_SURFACE = 0x1009;
    private static final int MSG_SURFACE_SIZE = 0x100a;
    private static final int MSG_PREVIEW_SIZE = 0x100b;
    private static final int MSG_EFFECT_FILTER = 0x100c;
    private static final int MSG_CLEAR_TARGETS = 0x100d;
    private static final int MSG_START_CONVERT = 0x100e;
    private static final int MSG_FINISH_CONVERT = 0x100f;
    private static final int MSG_CANCEL = 0x1010;
    private static final int MSG_RELEASE = 0x1011;

    /**
     * The thread is started in the constructor, and the handler is bound to its looper, so every
     * request runs on it until release quits it.
     */
    private final HandlerThread thread;
    private final Handler handler;

    private ImageRender render;
    private ListenerHelper.OnRenderListener renderListener;
    private ListenerHelper.ProcessStatusListener processStatusListener;

    /**
     * dummyEgl holds the context that every frame is rendered in. previewEgl and codecEgl are made
     * sharing that context, one for each attached surface, and each is null when its surface is
     * missing or could not be attached.
     */
    private EGL14Wrapper dummyEgl;
    private EGL14Wrapper previewEgl;
    private EGL14Wrapper codecEgl;
    /**
     * Kept as given so that removeSurface and setSurfaceSize arguments can be matched by identity.
     */
    private Object previewSurface;
    private Object codecSurface;
    /** Each surface's frame, scaled to that surface's size. */
    private final EncodeFilter previewOutput = new EncodeFilter();
    private final EncodeFilter codecOutput = new EncodeFilter();

    private volatile boolean rendering;
    private volatile boolean paused;
    private volatile boolean previewEnabled = true;
    /**
     * -1 means no presentation time is set; any value from 0 up is applied to every encoder frame
     * until it is changed.
     */
    private volatile long framePts = -1;

    public BaseRenderLine(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        // Every message, built-in or from the subclass, goes through dispatch.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    /** Creates the thread's GL context (sharing sharedContext when given) and then the render. */
    protected void configure(EGLContext sharedContext) {
        handler.obtainMessage(MSG_CONFIGURE, sharedContext).sendToTarget();
    }

    /** Creates the render (on the render thread, with the GL context current) and sets it. */
    protected abstract void onCreateRender();

    protected void setRender(ImageRender render) {
        this.render = render;
        // Both outputs are handed to the render so they take its frames. drawOneFrame then calls
        // encodeFrame on each while that output's surface is current.
        render.addFilter(previewOutput);
        render.addFilter(codecOutput);
    }

    /** The messages of the subclass. */
    protected void handleMessage(Message msg) {
    }

    protected void onRenderStart() {
    }

    protected void onRenderStop() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public void setRenderListener(ListenerHelper.OnRenderListener listener) {
        this.renderListener = listener;
    }

    public void setProcessStatusListener(ListenerHelper.ProcessStatusListener listener) {
        this.processStatusListener = listener;
    }

    protected void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    protected void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /** A frame, when rendering runs and is not paused (the frame clock of a subclass). */
    public void requestRender() {
        // Checked on the caller's thread, so a request made just before a queued stop or pause is
        // handled is still posted. dispatch draws every MSG_RENDER without checking the flags.
        if (rendering && !paused) {
            handler.sendEmptyMessage(MSG_RENDER);
        }
    }

    /** One frame, whether rendering runs or not. */
    public void renderOneFrame() {
        handler.sendEmptyMessage(MSG_RENDER);
    }

    public void startRender() {
        handler.sendEmptyMessage(MSG_START);
    }

    public void stopRender() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    public void pauseRender() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    public void resumeRender() {
        handler.sendEmptyMessage(MSG_RESUME);
    }

    public void setPreviewSurface(Object surface) {
        sendMessage(MSG_PREVIEW_SURFACE, surface);
    }

    public void setCodecSurface(Object surface) {
        sendMessage(MSG_CODEC_SURFACE, surface);
    }

    public void removeSurface(Object surface) {
        sendMessage(MSG_REMOVE_SURFACE, surface);
    }

    /** The size to draw at on the given surface (the preview's or the encoder's). */
    public void setSurfaceSize(Object surface, Size size) {
        // A null size is dropped here. A null surface sets the size of both outputs.
        if (size != null) {
            sendMessage(MSG_SURFACE_SIZE, new Object[]{surface, size});
        }
    }

    /** The size of the picture the render makes. */
    public void setPreviewSize(Size size) {
        sendMessage(MSG_PREVIEW_SIZE, size);
    }

    public void setEffectFilter(BasicFilter filter) {
        sendMessage(MSG_EFFECT_FILTER, filter);
    }

    /** Whether frames are shown on the preview surface. */
    public void setPreviewEnabled(boolean enabled) {
        // Written directly, not posted, so it takes effect on the next frame drawn. Attaching a
        // preview surface sets it back to true.
        previewEnabled = enabled;
    }

    /** The time (ms) the encoder gets for the next frames; -1 leaves it to the encoder. */
    public void setFramePts(long ptsMs) {
        // Read in drawOneFrame for every encoder frame, not just the next one; for example, 40 is
        // presented as 40,000,000 ns.
        framePts = ptsMs;
    }

    /** Lets go of the preview and encoder surfaces. */
    public void clearRenderTargets() {
        handler.sendEmptyMessage(MSG_CLEAR_TARGETS);
    }

    /** Starts a conversion: the process listener's onRecorderStarted, on the render thread. */
    public void startConvert() {
        handler.sendEmptyMessage(MSG_START_CONVERT);
    }

    /** Ends a conversion: rendering stops, then onRecorderStoped. */
    public void finishConvert() {
        handler.sendEmptyMessage(MSG_FINISH_CONVERT);
    }

    /** Stops rendering and drops the frames asked for and not drawn yet. */
    public void cancelRender() {
        // Cleared at once so that requestRender stops posting. Queued frames are removed here and
        // again when MSG_CANCEL runs, which catches any posted in between.
        rendering = false;
        handler.removeMessages(MSG_RENDER);
        handler.sendEmptyMessage(MSG_CANCEL);
    }

    /** Releases the render and the GL context, then ends the thread (onReleaseComplete). */
    public void releaseRender() {
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    private void dispatch(Message msg) {
        switch (msg.what) {
            case MSG_CONFIGURE:
                createContext((EGLContext) msg.obj);
                break;
            case MSG_RENDER:
                drawOneFrame();
                break;
            case MSG_START:
                // A repeated start is ignored, so onRenderStart and onStartRender fire once per
                // start.
                if (!rendering) {
                    rendering = true;
                    onRenderStart();
                    if (processStatusListener != null) {
                        processStatusListener.onStartRender();
                    }
                }
                break;
            case MSG_STOP:
                if (rendering) {
                    rendering = false;
                    onRenderStop();
                }
                // onStopRender is reported even when rendering was not running.
                if (processStatusListener != null) {
                    processStatusListener.onStopRender();
                }
                break;
            case MSG_PAUSE:
                if (!paused) {
                    paused = true;
                    onPause();
                }
                break;
            case MSG_RESUME:
                if (paused) {
                    paused = false;
                    onResume();
                }
                break;
            case MSG_PREVIEW_SURFACE:
                attachPreview(msg.obj);
                break;
            case MSG_CODEC_SURFACE:
                attachCodec(msg.obj);
                break;
            case MSG_REMOVE_SURFACE:
                // Matched by identity; an object that is neither current surface is ignored, and
                // an object attached as both is detached from both.
                if (msg.obj != null && msg.obj == previewSurface) {
                    previewEgl = releaseEgl(previewEgl);
                    previewSurface = null;
                }
                if (msg.obj != null && msg.obj == codecSurface) {
                    codecEgl = releaseEgl(codecEgl);
                    codecSurface = null;
                }
                break;
            case MSG_SURFACE_SIZE: {
                Object[] args = (Object[]) msg.obj;
                Size size = (Size) args[1];
                // For example, (null, 720x1280) resizes both outputs, while (codecSurface,
                // 720x1280) resizes only codecOutput.
                if (args[0] == null || args[0] == previewSurface) {
                    previewOutput.setRenderSize(size.getWidth(), size.getHeight());
                }
                if (args[0] == null || args[0] == codecSurface) {
                    codecOutput.setRenderSize(size.getWidth(), size.getHeight());
                }
                break;
            }
            case MSG_PREVIEW_SIZE:
                // Sent before the render exists, the size is dropped, not kept for later.
                if (render != null && msg.obj != null) {
                    render.onSizeChanged((Size) msg.obj);
                }
                break;
            case MSG_EFFECT_FILTER:
                if (render != null) {
                    // The filter goes to the render as given; before the render exists it is
                    // dropped.
                    render.setFilter((BasicFilter) msg.obj);
                }
                break;
            case MSG_CLEAR_TARGETS:
                previewEgl = releaseEgl(previewEgl);
                previewSurface = null;
                codecEgl = releaseEgl(codecEgl);
                codecSurface = null;
                break;
            case MSG_START_CONVERT:
                if (processStatusListener != null) {
                    processStatusListener.onRecorderStarted();
                }
                break;
            case MSG_FINISH_CONVERT:
                // Removes only the frames queued so far, so none of them is drawn after the
                // recorder-stopped report.
                handler.removeMessages(MSG_RENDER);
                if (rendering) {
                    rendering = false;
                    onRenderStop();
                }
                if (processStatusListener != null) {
                    processStatusListener.onRecorderStoped();
                }
                break;
            case MSG_CANCEL:
                handler.removeMessages(MSG_RENDER);
                // Called whether or not rendering was running, because cancelRender has already
                // cleared the flag on the caller's thread.
                onRenderStop();
                break;
            case MSG_RELEASE:
                release();
                break;
            default:
                // Codes not handled above go to the subclass.
                handleMessage(msg);
                break;
        }
    }

    private void createContext(EGLContext sharedContext) {
        dummyEgl = new EGL14Wrapper();
        // With a shared context given, the objects made in that context, such as textures, can be
        // drawn here.
        boolean made = sharedContext != null ? dummyEgl.createDummyScreenEgl(sharedContext)
                : dummyEgl.createDummyScreenEgl();
        // On failure onCreateRender is not called, the render stays null, and drawOneFrame draws
        // nothing.
        if (!made || !dummyEgl.makeCurrent()) {
            error(1, "Create GL context failed");
            return;
        }
        onCreateRender();
    }

    private void attachPreview(Object surface) {
        // The old surface is released first, even when the new one is the same object; passing
        // null only detaches.
        previewEgl = releaseEgl(previewEgl);
        previewSurface = surface;
        previewEnabled = true;
        // Before configure has run, the surface is recorded but no EGL surface is made, and
        // nothing retries it later.
        if (surface == null || dummyEgl == null) {
            return;
        }
        previewEgl = new EGL14Wrapper();
        // Made with the offscreen context, so the textures previewOutput draws from are usable
        // here.
        if (!previewEgl.createScreenEgl(dummyEgl.mEGLContext, surface)) {
            previewEgl = releaseEgl(previewEgl);
            error(2, "Create preview surface failed");
            return;
        }
        if (processStatusListener != null) {
            processStatusListener.onStartPreview(surface);
        }
    }

    private void attachCodec(Object surface) {
        codecEgl = releaseEgl(codecEgl);
        codecSurface = surface;
        // Only an android.view.Surface can be an encoder target; any other object is recorded but
        // not attached.
        if (!(surface instanceof Surface) || dummyEgl == null) {
            return;
        }
        codecEgl = new EGL14Wrapper();
        if (!codecEgl.createMediaCodecEgl(dummyEgl.mEGLContext, (Surface) surface)) {
            codecEgl = releaseEgl(codecEgl);
            error(3, "Create encoder surface failed");
        }
    }

    private void drawOneFrame() {
        // Without a render or a context, no drawing happens and neither listener callback is
        // called.
        if (render == null || dummyEgl == null) {
            return;
        }
        if (renderListener != null) {
            renderListener.beforeOnDrawFrame();
        }
        try {
            // The render draws with the offscreen context current, because the previous frame left
            // the preview or encoder surface current.
            dummyEgl.makeCurrent();
            render.renderFrame();
            // The preview is skipped when it is disabled or when makeCurrent fails; the encoder is
            // still drawn.
            if (previewEnabled && previewEgl != null && previewEgl.makeCurrent()) {
                previewOutput.encodeFrame();
                previewEgl.swapBuffer();
            }
            if (codecEgl != null && codecEgl.makeCurrent()) {
                codecOutput.encodeFrame();
                // eglPresentationTimeANDROID takes nanoseconds, so 33 ms becomes 33,000,000. It is
                // set before the swap so it applies to this buffer.
                if (framePts >= 0) {
                    EGLExt.eglPresentationTimeANDROID(EGL14.eglGetCurrentDisplay(),
                            EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW), framePts * 1000000L);
                }
                codecEgl.swapBuffer();
            }
        } catch (RuntimeException e) {
            // The frame is lost; the line goes on with the next one.
            error(4, "Draw frame failed: " + e);
        }
        // Called even when the draw threw, so every beforeOnDrawFrame is paired with an after
        // call.
        if (renderListener != null) {
            renderListener.afterOnDrawFrame();
        }
    }

    private void release() {
        // Drops all queued requests, including frames that were not yet drawn.
        handler.removeCallbacksAndMessages(null);
        if (rendering) {
            rendering = false;
            onRenderStop();
        }
        // The context is made current so the render and the outputs can delete their GL objects in
        // it.
        if (dummyEgl != null) {
            dummyEgl.makeCurrent();
        }
        if (render != null) {
            render.release();
            render = null;
        }
        previewOutput.destroy();
        codecOutput.destroy();
        previewEgl = releaseEgl(previewEgl);
        codecEgl = releaseEgl(codecEgl);
        // The offscreen context is released last, after the surfaces that share it.
        dummyEgl = releaseEgl(dummyEgl);
        previewSurface = null;
        codecSurface = null;
        if (processStatusListener != null) {
            processStatusListener.onReleaseComplete();
        }
        // After this the looper stops; requests posted later are not run, so the line cannot be
        // used again.
        thread.quitSafely();
    }

    private static EGL14Wrapper releaseEgl(EGL14Wrapper egl) {
        if (egl != null) {
            egl.releaseEgl();
        }
        // Returns null so that callers release and clear a field in one assignment.
        return null;
    }

    /**
     * Types 1 to 4 are the context, preview surface, encoder surface and frame-draw failures; with
     * no listener the error is dropped.
     */
    private void error(int type, String message) {
        if (processStatusListener != null) {
            processStatusListener.onErrorHappend(MODULE, type, message);
        }
    }
}
