/*
 * Provides a texture view that shows and records an engine-rendered scene. It owns an
 * XEPreviewRecorder, which it configures and starts when its surface texture becomes available,
 * and stops when the surface is destroyed. Render size, FPS and engine root path come from chained
 * builder methods that must be called before the surface appears. Frame events from the recorder
 * come back to this view. On each frame it takes a pending screenshot request, if any, and then
 * forwards the event to an optional client render callback.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.renderrecorder.media.utils.CaptureImgUtil;
import com.dorviria.renderrecorder.xerecorder.renderer.RecorderPreviewRender;
import com.dorviria.widget.MTextureView;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.ITouchEventHandler;

@KeepPublicMemberInterface
public class XERecorderView extends MTextureView implements RecorderPreviewRender.RenderCallback {

    private static final String TAG = "XERecorderView...";

    private OnFrameCapturedCallback mCapturedCallback;
    private boolean needCapture = false;
    private String mCaptureImgFileName;
    private String mRootPath;
    private RecorderPreviewRender.RenderCallback mXERender;
    /**
     * Fixed recording settings: 16000 Hz, 2 channels, 64000 bps audio, and 5 * 1024 * 1024 =
     * 5242880 bps video.
     */
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_CHANNEL = 2;
    private static final int AUDIO_BITRATE = 64000;
    private static final int VIDEO_BITRATE = 5 * 1024 * 1024;
    private int mRenderFps;
    private Point mRenderSize;

    XEPreviewRecorder mXEPreviewRecorder;

    public XERecorderView(Context context) {
        this(context, null);
    }

    /**
     * The recorder is created here rather than on surface arrival, so getEngine and
     * getEventHandler have an engine before the surface exists.
     */
    public XERecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        mXEPreviewRecorder = new XEPreviewRecorder(getContext());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        mXEPreviewRecorder.setRootPath(mRootPath);
        mXEPreviewRecorder.init(mRenderSize, mRenderFps, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_BITRATE, VIDEO_BITRATE);
        mXEPreviewRecorder.setRenderCallback(this);

        mXEPreviewRecorder.startPreview(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mXEPreviewRecorder.stopPreview();
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    protected ITouchEventHandler getEventHandler() {
        return mXEPreviewRecorder.getEngine().getWindow();
    }

    public XE3DEngine getEngine() {
        return mXEPreviewRecorder.getEngine();
    }

    /**
     * Builder-style setters return this so calls can be chained before the view is attached.
     */
    public XERecorderView engineRootPath(String path) {
        mRootPath = path;
        return this;
    }

    public XERecorderView renderFps(int fps) {
        mRenderFps = fps;
        return this;
    }

    public XERecorderView renderSize(int width, int height) {
        mRenderSize = new Point(width, height);
        return this;
    }

    public void loadScene(String sceneId) {
        mXEPreviewRecorder.loadScene(sceneId);
    }

    /**
     * Throws IllegalArgumentException when engineRootPath was not given a non-empty value.
     */
    public void startRecorder(String outputPath, RecorderPreviewRender.OnRecorderStartedCallback callback) {
        if (TextUtils.isEmpty(mRootPath)) {
            throw new IllegalArgumentException("you should specify output file path first");
        }
        mXEPreviewRecorder.startRecord(outputPath, callback);
    }

    public void startRecorderSync(String outputPath) {
        if (TextUtils.isEmpty(mRootPath)) {
            throw new IllegalArgumentException("you should specify output file path first");
        }
        mXEPreviewRecorder.startRecordSync(outputPath);
    }

    public void stopRecorder(RecorderPreviewRender.OnRecorderStoppedCallback callback) {
        mXEPreviewRecorder.stopRecord(callback);
    }

    public String stopRecorderSync() {
        return mXEPreviewRecorder.stopRecordSync();
    }

    /**
     * Only records the request; the screenshot is taken on the next onRender call.
     */
    public void captureFrame(String fileName, OnFrameCapturedCallback capturedCallback) {
        mCaptureImgFileName = fileName;
        mCapturedCallback = capturedCallback;
        needCapture = true;
    }

    public void XERender(RecorderPreviewRender.RenderCallback render) {
        mXERender = render;
    }

    @Override
    public void onPrepared() {
        if (mXERender != null) {
            mXERender.onPrepared();
        }
    }

    @Override
    public void onRender() {
        if (needCapture) {
            // The flag is cleared before capturing, so each request yields one screenshot even if
            // frames keep arriving.
            needCapture = false;
            // The callback is copied to a local variable, so a later captureFrame call cannot
            // redirect the result of this capture.
            final OnFrameCapturedCallback capturedCallback = mCapturedCallback;

            // The capture uses the configured render size, not the view's on-screen size.
            CaptureImgUtil.shotScreenAsync(mCaptureImgFileName, mRenderSize.x, mRenderSize.y, new CaptureImgUtil.OnCapturedListenener() {
                @Override
                public void onCaptured(String savedPath) {
                    // The callback is taken when the capture starts, so its own requester is
                    // notified.
                    if (capturedCallback != null) {
                        capturedCallback.onFrameCaptured(savedPath);
                    }
                }
            });
        }
        // Client rendering runs after any capture is scheduled on the same frame.
        if (mXERender != null) {
            mXERender.onRender();
        }
    }

    @Override
    public void onDestroyed() {
        if (mXERender != null) {
            mXERender.onDestroyed();
        }
    }

    @KeepPublicMemberInterface
    public interface OnFrameCapturedCallback {
        void onFrameCaptured(String savedPath);
    }
}
