/*
 * Turns camera preview frames into on-screen and encoder output through a dedicated render thread.
 * Camera callbacks arrive in onData, which posts work to callbackHandler; there each frame is
 * optionally copied, run through face analysis (which may move camera focus), and split into
 * cached Y and UV direct buffers under frameLock. RenderThread waits on frameLock for frameReady,
 * creates or releases the dummy, screen and encoder EGL wrappers under eglLock, copies the cached
 * planes into its own buffers for the NV21 render, and then calls renderFrame. frameReady gates
 * the handoff: new frames are dropped while it is set, and the render thread clears it once it has
 * copied the data. Other threads steer the loop only through the flags eglEnabled, codecEnabled,
 * filterDirty and snapshotInProgress.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.core.glcore.camera.ICamera;
import com.core.glcore.camera.MCamera;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.core.glcore.util.XEFaceInfoHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.EncodeController;
import com.talvetra.moment.mediautils.FaceInfoAnalyzer;
import com.talvetra.moment.mediautils.MediaWriter;
import com.talvetra.moment.recorder.MultiRecorder;
import com.talvetra.moment.render.BasicRender;
import com.talvetra.moment.render.NV21PreviewRender;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * 录制器实现类
 */
public class VideoClient implements ICamera.ICameraDataCallback {

    private final String tag = "VideoClient";
    final int errorCodeCamera = 302;
    final int errorCodeRender = 303;
    final int errorCodeEncode = 305;
    MRCoreParameters parameters;

    ICamera camera;
    protected BasicRender render;

    private FaceInfoAnalyzer faceAnalyzer;
    /**
     * Tolerance in the -1000..1000 space that focusOnFace maps into; isRectChanged treats a new
     * rect as different only when its size or any edge moves by more than this.
     */
    int focusTolerance = 60;

    /**
     * The render loop holds this while it creates or releases EGL surfaces and applies filters,
     * and updateVideoSize holds it too, so a size change never interleaves with EGL setup.
     */
    final Object eglLock = new Object();//保证EGL环境安全稳定使用的锁

    /**
     * RenderThread sets renderReady and notifies this lock once render.prepare returns, whether or
     * not it succeeded.
     */
    protected final Object renderReadyLock = new Object();
    protected final Object startLock = new Object();
    protected final int sourceType = 2;//视频来源类型
    /**
     * Guards the handoff of cachedY, cachedUV and pendingFaceInfos between the callback thread
     * (copyYuvFrame) and the render thread; copyYuvFrame notifies it when a frame is ready.
     */
    protected final Object frameLock = new Object();

    /**
     * Held by the render loop for the whole of each renderFrame call.
     */
    protected final Object drawLock = new Object();

    boolean eglEnabled = false;//screen egl是否可用
    protected boolean codecEnabled = false;//编码egl是否可用
    /**
     * The render loop checks this under eglLock and calls applyFilter, which clears it.
     */
    protected boolean filterDirty = false;//滤镜设置脏标记
    protected Surface encoderSurface = null;
    protected EncodeController encodeController = null;//编码控制器
    protected MediaWriter mediaWriter = null;
    protected String filePath = null;//录像存储路径

    /**
     * 录制器交互事件监听器
     */
    protected MRecorderActions.OnRecordStartListener recordStartListener = null;//录制开始监听
    protected MRecorderActions.OnRecordStoppedListener recordStoppedListener = null;//录制结束监听
    protected VisualSizeChangeListener visualSizeChangeListener;
    protected MRecorderActions.OnTakePhotoListener takePhotoListener;
    protected MRecorderActions.OnFacedetectedListener faceDetectedListener = null;
    /**
     * Only while codecEnabled: below 0.8 renderFrame drops one encoder frame in four, and below
     * 0.5 it drops every second one.
     */
    protected float frameRateRatio = 1;//编码帧率比例
    MRecorderActions.OnErrorListener errorListener = null;
    protected BasicFilter filter = null;
    protected FaceDetectInterface faceDetector = null;
    protected IVideoTrackTime trackTimeProvider = null;//当前轨迹时间提供器
    protected Bundle encodeExtras = new Bundle();//编码动态属性传递

    private ByteBuffer renderYBuffer = null;
    private ByteBuffer renderUVBuffer = null;
    /**
     * True while cachedY and cachedUV hold a frame the render thread has not yet copied; while it
     * is set, onData and copyYuvFrame drop new frames.
     */
    protected Boolean frameReady = false;
    /**
     * While skipFrames is true, shouldSkipFrame counts skipCount down; with the default 2, two
     * renderFrame calls are skipped and then skipping stops.
     */
    protected Boolean skipFrames = false;
    protected int skipCount = 2;

    EGLContext sharedEglContext = null;

    protected RenderThread renderThread = null;

    /**
     * dummyEgl owns the base context, shared with sharedEglContext when one is set; screenEgl and
     * encoderEgl are built on its context for the screen and encoder surfaces.
     */
    EGL14Wrapper screenEgl = null;
    EGL14Wrapper dummyEgl = null;
    EGL14Wrapper encoderEgl = null;

    /**
     * onData does nothing with a frame while either of these is null.
     */
    HandlerThread callbackThread;
    Handler callbackHandler;


    /**
     * onData counts frames here and, once more than 1000 ms have passed, stores the count in
     * cameraFps.
     */
    private long lastFpsTime = 0;
    private int frameCounter = 0;
    private int lastFrameIndex = 0;

    protected boolean renderReady = false;
    private boolean initialized = false;

    protected boolean snapshotInProgress = false;
    private boolean firstFrameSent = false;

    /**
     * When true, onData ignores every incoming frame.
     */
    boolean renderFrameCounter = false;
    private int faceHitCount = 0;
    /**
     * With a face present, focus is applied on the first such frame and then every
     * faceDetectInterval frames; a value of 0 or less turns face handling off entirely.
     * noFaceInterval is the number of consecutive faceless frames after which a front camera's
     * focus resets.
     */
    private int faceDetectInterval = 100;
    private int noFaceInterval = 100;

    /**
     * 记录当前的人脸对焦区域
     */
    private Rect focusRect = new Rect(0, 0, 0, 0);

    private int faceFrameCounter = 0;
    private int noFaceCounter = 0;

    protected int renderFrameCounterValue = 0;//用来计数绘制时刻，算fps用
    protected long renderFpsTime = 0;
    protected int renderFps = 20;
    protected int cameraFps = 20;

    protected long aveProcessTime = 0;

    protected boolean takePhotoRequested = false;
    protected String photoPath = null;
    /**
     * Size of the Y plane in bytes; copyYuvFrame takes frameSize bytes of Y and frameSize/2 bytes
     * of UV, so an incoming frame needs at least frameSize*3/2 bytes.
     */
    int frameSize = 0;
    protected MRecorderActions.OnEncodeSizeChangeListener encodeSizeListener = null;
    private MRecorderActions.OnFirstFrameRenderedListener firstFrameListener = null;

    protected MultiRecorder.cameraPreviewInfo cameraInfoListener = null;

    private boolean cacheFrames = false;

    /**
     * Counts renderFrame calls that reach the encoder branch; the frame-dropping modulo uses it.
     */
    private long encodedFrameCount = 0;

    private boolean faceDetectEnabled = false;

    /**
     * Created on first use in updatePreviewInfo and refilled on every frame after that.
     */
    public MultiRecorder.PreviewInfo previewInfo;

    /**
     * With null parameters nothing is created, and setParameters must be called before frames
     * arrive.
     */
    public VideoClient(MRCoreParameters parameters) {
        if (parameters != null) {
            setParameters(parameters);
        }
    }

    /**
     * Builds a new camera, NV21 render and face analyzer. It clears both EGL flags, so the render
     * loop creates no screen EGL and releases any encoder EGL until the flags are set again.
     */
    public void setParameters(MRCoreParameters params) {
        parameters = params;
        camera = new MCamera(params);
        render = new NV21PreviewRender(params);
        eglEnabled = false;
        codecEnabled = false;
        faceAnalyzer = new FaceInfoAnalyzer(parameters);
    }

    @Override
    public void onData(final byte[] data) {
        if (renderFrameCounter) {
            return;
        }

        frameCounter++;
        // For example, 25 frames counted before 1000 ms have passed gives a cameraFps of 25.
        if (System.currentTimeMillis() - lastFpsTime > 1000) {
            cameraFps = frameCounter;
            frameCounter = 0;
            lastFpsTime = System.currentTimeMillis();
        }

        if (!frameReady && data != null && callbackThread != null && callbackHandler != null) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!frameReady && data != null) {
                        byte[] frameData = cacheFrame(data);
                        if (faceAnalyzer != null) {
                            // Face analysis runs on every posted frame, and its result reaches
                            // copyYuvFrame even when face-driven focus is off.
                            MMCVInfo faceInfo = faceAnalyzer.analyze(frameData, parameters, camera.getCameraRotation(), camera.isFront());
                            if (faceDetectInterval > 0 && faceDetectEnabled) {
                                handleFaceInfo(faceInfo);
                            }
                            copyYuvFrame(frameData, faceInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * set frame cache,if true,cache every frame,other wise release all
     * */
    private byte[] frameCopy;

    /**
     * When cacheFrames is true, the first frame seen is copied into frameCopy, and that same copy
     * is returned on every later call. When it is false, any copy is dropped and the camera's own
     * array is returned.
     */
    byte[] cacheFrame(byte[] original) {
        byte[] frame;
        if (cacheFrames) {
            if (null == frameCopy) {
                frameCopy = Arrays.copyOf(original, original.length);
            }
            frame = frameCopy;
        } else {
            if (frameCopy != null) {
                frameCopy = null;
            }
            frame = original;
        }
        return frame;
    }

    /**
     * Reports face presence to the listener for every analyzed frame, then uses the face to drive
     * focus or, after a run of faceless frames, resets it.
     */
    private void handleFaceInfo(MMCVInfo faceInfo) {
        if (faceInfo == null) {
            return;
        }

        if (faceDetectedListener != null) {
            boolean hasFace = faceInfo.getMaxFaceCnt() == 0 ? false : true;
            faceDetectedListener.onFaceDetected(hasFace);
        }

        if (faceInfo.getMaxFaceCnt() > 0) {

            // faceFrameCounter starts at 0, so the first frame with a face focuses at once; it
            // then counts up to faceDetectInterval and wraps, so with the default 100 the 1st,
            // 101st and 201st face frames focus. Faceless frames leave this counter as it is.
            if (faceFrameCounter % faceDetectInterval == 0) {
                faceFrameCounter = 0;
                if (faceInfo.height > 0 && faceInfo.width > 0) {
                    // Only the first face is used, and its rect is read as left, top, width and
                    // height.
                    float[] faceRect = faceInfo.getFaceAttributeInfo(0).getOrigFaceRect();
                    float left = faceRect[0];
                    float top = faceRect[1];
                    float width = faceRect[2];
                    float height = faceRect[3];
                    focusOnFace(faceInfo.width, faceInfo.height, left, top, left + width, top + height, 1.0f);
                }
            }
            faceFrameCounter++;
            noFaceCounter = 0;
        } else {
            noFaceCounter++;
            // The count reaches noFaceInterval only after that many faceless frames in a row,
            // because any frame with a face zeroes it.
            if (noFaceCounter == noFaceInterval) {

                noFaceCounter = 0;
                // Only the front camera resets; the rear camera keeps its last focus.
                if (isFrontCamera()) {
                    resetFocus();
                }
            }

        }
    }

    /**
     * Clamps the face rect to the preview and maps each axis linearly to -1000..1000. For example,
     * on a 1000x1000 preview a face at (250,250)-(750,750) becomes Rect(-500,-500,500,500).
     */
    private void focusOnFace(float previewWidth, float previewHeight, float x1, float y1, float x2, float y2, float zoom) {
        float left = x1 > 0 ? x1 : 0;
        float top = y1 > 0 ? y1 : 0;
        float right = x2 > previewWidth ? previewWidth : x2;
        float bottom = y2 > previewHeight ? previewHeight : y2;

        // This local rect shadows the field; focusOnRect compares it with the stored field value.
        Rect focusRect = new Rect((int) (left * 2000 / previewWidth - 1000),
                (int) (top * 2000 / previewHeight - 1000),
                (int) (right * 2000 / previewWidth - 1000),
                (int) (bottom * 2000 / previewHeight - 1000));

        focusOnRect(focusRect, null);

    }

    /**
     * Called from the render loop with the newest queued face info, which may be null.
     */
    private void dispatchFaceInfo(MMCVInfo faceInfo) {
        if (faceDetector != null) {
            faceDetector.setMMCVInfo(faceInfo);
        }
    }


    /**
     * Copies the first frameSize bytes of the frame into cachedY and the next frameSize/2 into
     * cachedUV. With frameSize 307200 (640x480) the frame must hold at least 460800 bytes, or it
     * is skipped.
     */
    private void copyYuvFrame(byte[] frame, MMCVInfo faceInfo) {
        synchronized (frameLock) {

            // Checked again under the lock, because the render thread may not have taken the
            // previous frame yet.
            if (frameReady) {
                return;
            }

            if (frame == null) {
                return;
            }
            if (frame.length < frameSize * 3 / 2) {
                return;
            }

            // The direct buffers are reallocated only when frameSize changes or after the render
            // loop has nulled them, so steady-state frames reuse them.
            if (cachedY == null || cachedY.capacity() != frameSize) {
                cachedY = ByteBuffer.allocateDirect(frameSize);
            }
            if (cachedUV == null || cachedUV.capacity() != frameSize / 2) {
                cachedUV = ByteBuffer.allocateDirect(frameSize / 2);
            }
            try {
                cachedY.clear();
                cachedUV.clear();
                cachedY.position(0);
                cachedUV.position(0);
                cachedY.put(frame, 0, frameSize);
                cachedUV.put(frame, frameSize, frameSize / 2);
                // Rewound so that the render thread's put copies from the start of each plane.
                cachedY.position(0);
                cachedUV.position(0);
                frameReady = true;
            } catch (Exception e) {
                return;
            }

            if (faceInfo != null) {
                // Face infos are queued in order, and the render thread takes the newest with
                // pollLast.
                pendingFaceInfos.addLast(faceInfo);
                XEFaceInfoHelper.setFaceInfo(faceInfo);
            }

            // Wakes the render thread, which waits on frameLock for a frame.
            frameLock.notifyAll();
        }
    }

    LinkedList<MMCVInfo> pendingFaceInfos = new LinkedList<>();

    private ByteBuffer cachedY;
    private ByteBuffer cachedUV;

    /**
     * The render loop calls this while it already holds eglLock, which is fine because Java
     * monitors are reentrant. A null filter leaves the current one in place but still clears the
     * dirty flag.
     */
    private void applyFilter() {
        synchronized (eglLock) {
            if (render != null) {
                if (filter != null) {
                    render.selectFilter(filter);
                }
            }
            filterDirty = false;
        }
    }

    /**
     * Creates the dummy context once, then the screen EGL on its context as soon as screenSurface
     * exists; once both exist, further calls do nothing, so the render loop can call this on every
     * iteration.
     */
    protected void setupScreenEgl() {

        if (dummyEgl == null) {
            dummyEgl = new EGL14Wrapper();
            if (this.sharedEglContext != null) {
                dummyEgl.createDummyScreenEgl(sharedEglContext);
            } else {
                dummyEgl.createDummyScreenEgl();
            }
        }

        if (screenEgl == null && dummyEgl != null && screenSurface != null) {
            screenEgl = new EGL14Wrapper();
            screenEgl.createScreenEgl(dummyEgl.mEGLContext, screenSurface);
        }
    }

    protected Object screenSurface;

    /**
     * Needs the dummy context, so it does nothing until setupScreenEgl has made one; it builds the
     * encoder EGL once encoderSurface is set.
     */
    protected void setupEncoderEgl() {
        if (dummyEgl == null) {
            return;
        }

        if (encoderEgl == null && encoderSurface != null) {
            encoderEgl = new EGL14Wrapper();
            encoderEgl.createMediaCodecEgl(dummyEgl.mEGLContext, encoderSurface);
        }
    }


    /**
     * Each call made while skipping returns true and decrements the count; the call that brings it
     * to 0 also turns skipping off.
     */
    boolean shouldSkipFrame() {
        boolean shouldSkip = false;
        if (skipFrames) {
            skipCount--;
            shouldSkip = true;
            if (skipCount == 0) {
                skipFrames = false;
            }
        }
        return shouldSkip;
    }

    /**
     * Counts rendered frames per second in the same way as the camera counter. If a listener is
     * set, it fills the reused PreviewInfo with the fps values, the millisecond timings and the
     * sizes.
     */
    protected void updatePreviewInfo(long renderTime, long codecTime) {
        if (renderFpsTime == 0) {
            renderFpsTime = System.currentTimeMillis();
        }

        renderFrameCounterValue++;
        if (System.currentTimeMillis() - renderFpsTime > 1000) {
            renderFps = renderFrameCounterValue;
            renderFrameCounterValue = 0;
            renderFpsTime = System.currentTimeMillis();
        }

        if (cameraInfoListener != null) {
            if (previewInfo == null) {
                previewInfo = new MultiRecorder.PreviewInfo();
            }
            previewInfo.cameraFps = cameraFps;
            previewInfo.renderFPS = renderFps;
            previewInfo.toScreenMs = renderTime;
            previewInfo.toCodecMs = codecTime;
            previewInfo.inWidth = parameters.encodeWidth;
            previewInfo.inHeight = parameters.encodeHeight;
            previewInfo.realWidth = parameters.previewVideoWidth;
            previewInfo.realHeight = parameters.previewVideoHeight;
            previewInfo.aveProcessTime = aveProcessTime;
            // With videoRotation 0 the camera rotation is reported; otherwise the value is 270
            // minus videoRotation, so 90 gives 180.
            previewInfo.rotation = parameters.videoRotation == 0 ? camera.getCameraRotation() : 270 - parameters.videoRotation;
            cameraInfoListener.onCameraInfo(previewInfo);
        }
    }

    /**
     * Draws to the screen EGL unless a snapshot is in progress, then to the encoder EGL, timing
     * each step. A photo request is handled after drawFrame and before swapBuffer, while the
     * screen context is current.
     */
    void renderFrame() {
        if (shouldSkipFrame()) {
            return;
        }
        long timeS = System.currentTimeMillis();
        try {
            if (screenEgl != null && !snapshotInProgress) {
                screenEgl.makeCurrent();

                render.setTimeStamp(System.currentTimeMillis());
                render.drawFrame(0);

                takePhotoIfRequested();
                screenEgl.swapBuffer();

                // The listener fires only for the first frame drawn to the screen.
                if (!firstFrameSent) {
                    firstFrameSent = true;
                    if (firstFrameListener != null) {
                        firstFrameListener.onFirstFrameRendered();
                    }
                }
            }
            long renderCost = System.currentTimeMillis() - timeS;

            if (encoderEgl != null) {

                encodedFrameCount++;
                // 按帧率比例丢弃部分编码帧
                if (codecEnabled) {
                    // With a ratio of 0.6, counts 4, 8 and 12 are dropped; with 0.4, every even
                    // count is dropped. A dropped frame also returns before updatePreviewInfo
                    // runs.
                    if (frameRateRatio < 0.5f) {
                        if (encodedFrameCount % 2 == 0) {
                            return;
                        }
                    }

                    if (frameRateRatio < 0.8f) {
                        if (encodedFrameCount % 4 == 0) {
                            return;
                        }
                    }
                }

                // In GOP mode 1, encodeExtras are passed to the encode controller before each
                // encoded frame.
                if (parameters.encoderGopMode == 1) {
                    encodeController.updateExtras(encodeExtras);
                }

                encoderEgl.makeCurrent();
                render.drawCodecFrame();
                encoderEgl.swapBuffer();
            }
            // The encoder time is whatever has passed since timeS beyond the screen time.
            long encodeCost = System.currentTimeMillis() - timeS - renderCost;
            updatePreviewInfo(renderCost, encodeCost);


        } catch (Throwable e) {
            // Any failure while drawing, EGL calls included, is reported as -305, and the render
            // loop carries on with the next frame.
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(null, -305, 0);
            }
        }
    }


    /**
     * Releases the screen and encoder wrappers before the dummy context they were created from,
     * and nulls each one.
     */
    private void releaseEgl() {
        try {
            if (screenEgl != null) {
                screenEgl.releaseEgl();
                screenEgl = null;
            }
            if (encoderEgl != null) {
                encoderEgl.releaseEgl();
                encoderEgl = null;
            }
            if (dummyEgl != null) {
                dummyEgl.releaseEgl();
                dummyEgl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFrontCamera() {
        if (camera == null) {
            return false;
        }
        return camera.isFront();
    }

    /**
     * Stores the rect and forwards it to the camera. For the front camera this happens only when
     * the rect moved beyond focusTolerance; any other camera refocuses on every call.
     */
    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }

        if (isRectChanged(this.focusRect, focusRect) || !isFrontCamera()) {
            this.focusRect.set(focusRect);
            camera.focusOnRect(this.focusRect, callback);
        }
    }

    /**
     * With tolerance 60, a stored (-500,-500,500,500) against (-450,-450,550,550) differs by 50
     * per edge and returns false, while (-430,-430,570,570) differs by 70 and returns true.
     */
    private boolean isRectChanged(Rect oldRect, Rect newRect) {
        float oldWidth = oldRect.width();
        float oldHeight = oldRect.height();
        float width = newRect.width();
        float height = newRect.height();

        float widthDiff = Math.abs(width - oldWidth);
        float heightDiff = Math.abs(height - oldHeight);


        if (widthDiff > focusTolerance || heightDiff > focusTolerance ||
                Math.abs(oldRect.left - newRect.left) > focusTolerance ||
                Math.abs(oldRect.right - newRect.right) > focusTolerance ||
                Math.abs(oldRect.top - newRect.top) > focusTolerance ||
                Math.abs(oldRect.bottom - newRect.bottom) > focusTolerance) {
            return true;
        }

        return false;
    }

    private void resetFocus() {
        if (camera != null) {
            // A centred square 200 units wide in the camera's -1000..1000 focus space.
            focusOnRect(new Rect(-100, -100, 100, 100), null);
        }
    }

    /**
     * Fits the preview size to the visual size under the camera rotation, stores the result as
     * videoWidth and videoHeight, and passes it to the render. The listener receives the size only
     * when the render reports a surface change.
     */
    public Size updateVideoSize() {
        synchronized (eglLock) {
            final Size size = CameraUtil.rescalAspectRatio(
                    new Size(parameters.previewVideoWidth, parameters.previewVideoHeight),
                    camera.getCameraRotation(),
                    new Size(parameters.visualWidth, parameters.visualHeight),
                    false);

            parameters.videoWidth = size.getWidth();
            parameters.videoHeight = size.getHeight();
            render.setOnSurfaceChangedListener(new BasicRender.SurfaceChangedListener() {

                @Override
                public void onSurfaceChanged() {
                    if (visualSizeChangeListener != null) {
                        visualSizeChangeListener.onVisualSizeChanged(size.getWidth(), size.getHeight());
                    }
                }
            });
            render.updateRenderSize(size, camera.isFront(), camera.getCameraRotation());
            return size;
        }
    }

    private void saveBitmap(Bitmap bitmap, String path) {
        BitmapPrivateProtocolUtil.saveBitmap(path, bitmap);
    }

    /**
     * Runs on its own thread; the listener gets 0 on success, or -1 and the exception on failure.
     */
    protected void savePhoto(Bitmap bitmap, String path) {
        try {
            saveBitmap(bitmap, path);
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoComplete(0, null);
            }
        } catch (Exception e) {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoComplete(-1, e);
            }
        }
    }

    /**
     * Called on the render thread with the screen context current. snapshotInProgress is set
     * before the snapshot and stays set once the save thread starts, which keeps renderFrame from
     * drawing to the screen; in this method only a snapshot failure clears it.
     */
    private void takePhotoIfRequested() {
        if (takePhotoRequested) {
            try {
                snapshotInProgress = true;
                final Bitmap bitmap = ((NV21PreviewRender) render).takeSnapshot(parameters.videoRotation);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePhoto(bitmap, photoPath);
                    }
                }).start();
            } catch (Exception e) {
                snapshotInProgress = false;

                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhotoComplete(-1, e);
                }
            }

            // The request is cleared whether the snapshot succeeded or failed.
            takePhotoRequested = false;
        }
    }

    public void setCameraInfoListener(MultiRecorder.cameraPreviewInfo listener) {
        this.cameraInfoListener = listener;
    }

    /**
     * Owner must be set before start because run uses it at once. A waitTimeout of 0 makes each
     * wait block until notified, since Object.wait(0) has no timeout.
     */
    protected class RenderThread extends Thread {
        protected int waitTimeout;
        protected boolean stopRequested;
        VideoClient owner;

        @Override
        public void run() {

            // Readiness is signalled even on failure, so a thread waiting on renderReadyLock wakes
            // either way.
            if (!owner.render.prepare(null, null)) {
                Log4Cam.e("Render prepare failed!");
                synchronized (owner.renderReadyLock) {
                    owner.renderReady = true;
                    owner.renderReadyLock.notifyAll();
                }
                return;
            }

            synchronized (owner.renderReadyLock) {
                owner.renderReady = true;
                owner.renderReadyLock.notifyAll();
            }
            //主循环 开始渲染摄像头采集的数据
            do {
                System.currentTimeMillis();

                // All EGL creation and release and all filter changes happen inside this block, so
                // they never overlap updateVideoSize.
                synchronized (owner.eglLock) {

                    if (owner.eglEnabled) {
                        try {
                            owner.setupScreenEgl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a setup failure both wrappers are released and nulled, so the
                            // next iteration starts over from a new dummy context.
                            try {
                                if (owner.dummyEgl != null) {
                                    owner.dummyEgl.releaseEgl();
                                    owner.dummyEgl = null;
                                }

                                if (owner.screenEgl != null) {
                                    owner.screenEgl.releaseEgl();
                                    owner.screenEgl = null;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                owner.screenEgl = null;
                                owner.dummyEgl = null;
                            }
                        }
                    }

                    if (owner.codecEnabled) {
                        owner.setupEncoderEgl();
                    } else {
                        // When codecEnabled is off, the encoder EGL is released on the next
                        // iteration and waiters on eglLock are notified.
                        if (owner.encoderEgl != null) {
                            owner.encoderEgl.releaseEgl();
                            owner.encoderEgl = null;
                            owner.eglLock.notifyAll();
                        }
                    }

                    if (owner.filterDirty) {
                        owner.applyFilter();
                    }
                }
                synchronized (owner.frameLock) {
                    if (!owner.frameReady) {
                        try {
                            owner.frameLock.wait(waitTimeout);
                        } catch (InterruptedException e) {

                        }
                    }

                    // A timeout with no frame skips drawing; in a do-while loop, continue goes
                    // straight to the stopRequested check.
                    if (!owner.frameReady) {
                        continue;
                    }

                    final int prevFrameSize = owner.parameters.previewVideoWidth * owner.parameters.previewVideoHeight;
                    // For example, a 1280x720 preview needs 921600-byte Y buffers; if the buffers
                    // were sized for 640x480 (307200), all four are dropped and this frame is not
                    // drawn, and copyYuvFrame reallocates the cached pair on its next frame.
                    if (owner.renderYBuffer != null && prevFrameSize != owner.renderYBuffer.capacity()) {//分辨率变化了，丢弃掉当前的数据，下一帧再渲染
                        owner.renderYBuffer.clear();
                        owner.renderYBuffer = null;
                        owner.renderUVBuffer.clear();
                        owner.renderUVBuffer = null;
                        owner.cachedY.clear();
                        owner.cachedY = null;
                        owner.cachedUV.clear();
                        owner.cachedUV = null;
                        continue;
                    }

                    // The render buffers are heap buffers sized from the current preview
                    // dimensions, with Y at full size and UV at half.
                    if (owner.renderYBuffer == null && prevFrameSize > 0) {
                        owner.renderYBuffer = ByteBuffer.allocate(prevFrameSize);
                    }

                    if (owner.renderUVBuffer == null && prevFrameSize > 0) {
                        owner.renderUVBuffer = ByteBuffer.allocate(prevFrameSize / 2);
                    }

                    // put copies the whole cached plane, since copyYuvFrame left its position at 0
                    // and its limit at capacity. The copy is needed because the callback thread
                    // may overwrite the cached buffers once frameReady is cleared.
                    if (owner.cachedY != null && owner.renderYBuffer != null) {
                        owner.renderYBuffer.position(0);
                        owner.renderYBuffer.put(owner.cachedY);
                    }

                    if (owner.cachedUV != null && owner.renderUVBuffer != null) {
                        owner.renderUVBuffer.position(0);
                        owner.renderUVBuffer.put(owner.cachedUV);
                    }

                    //move to start
                    owner.renderYBuffer.position(0);
                    owner.renderUVBuffer.position(0);

                    if (owner.renderUVBuffer != null && owner.renderYBuffer != null) {
                        ((NV21PreviewRender) owner.render).setYuvBuffers(owner.renderYBuffer, owner.renderUVBuffer);
                    }

                    // frameReady is cleared while frameLock is still held, so the callback thread
                    // can accept the next camera frame while this one is drawn.
                    owner.frameReady = false;
                    MMCVInfo mmcvInfo = owner.pendingFaceInfos.pollLast();
                    owner.dispatchFaceInfo(mmcvInfo);
                }

                // Drawing happens outside frameLock, so a new frame can be cached while this one
                // renders.
                synchronized (owner.drawLock) {
                    try {
                        owner.renderFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (owner.errorListener != null) {
                            owner.errorListener.onError(null, -305, 0);
                        }
                    }
                }

            } while (!stopRequested);


            // After a stop request, the render and then every EGL wrapper are released on this
            // same thread.
            owner.render.release();
            owner.releaseEgl();
            MDLog.i("Render-momo", "---render---");
        }

    }

}
