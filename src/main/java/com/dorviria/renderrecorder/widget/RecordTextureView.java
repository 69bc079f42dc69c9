/*
 * A FrameLayout that stacks two texture views: an MTextureView whose SurfaceTexture shows the
 * preview, and an OriginGLTextureView on which the caller's renderer draws. initView adds the
 * display view. When its surface appears, the render view is created. When the render view's
 * surface appears, a SurfaceRecorder is built around an ITextureProvider that exposes that
 * surface, a per-frame semaphore, timestamps and sizes. startRecord and stopRecord then write MP4
 * files under the path given to setOutputPath. setGLRender must come before the display surface
 * appears, because the render view takes the renderer when it is created.
 */
package com.dorviria.renderrecorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorviria.KeepInterface;
import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.renderrecorder.interfaces.ITextureProvider;
import com.dorviria.renderrecorder.interfaces.RecordFinishCallBack;
import com.dorviria.renderrecorder.media.listener.RecordImageCaptureListener;
import com.dorviria.renderrecorder.media.listener.RecordTextureListener;
import com.dorviria.renderrecorder.media.record.SurfaceRecorder;
import com.dorviria.renderrecorder.media.store.IHardStore;
import com.dorviria.test.Logger;
import com.dorviria.widget.MTextureView;
import com.dorviria.xeengine.xnative.ITouchEventHandler;
import com.dorviria.xeview.GLTextureView;

import java.io.File;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 视频录制View
 */
@KeepPublicMemberInterface
public class RecordTextureView extends FrameLayout implements TextureView.SurfaceTextureListener, RecordTextureListener {

    /**
     * Null until the render view's surface is available. It is replaced each time that happens.
     */
    private SurfaceRecorder mRecorder;

    /**
     * Taken from the display view's surface size.
     */
    private Point mPreviewSize;     //预览尺寸

    /**
     * Null means the render view fills the layout and the provider reports the render surface's
     * own size.
     */
    private Point mOutputSize;      //录制尺寸

    private String mOutputFileName;

    private SurfaceTexture mShowTexture;

    private OriginGLTextureView mRenderView;

    private String mOutputPathParent;

    private MTextureView mShowView;

    private boolean isLand;

    private GLTextureView.Renderer mRender;

    /**
     * Created by the provider's open(). Its permits signal that a new frame was drawn.
     */
    private Semaphore mFrameSem;

    private ITouchEventHandler mTouchEventHandler;

    private boolean needDenoise;
    /**
     * -1 means no frame has been timestamped since the last startRecord.
     */
    private long mStartStamp = -1;

    //视频录制耗时
    private long mRecordDuring = 0;

    /**
     * Handed to the SurfaceRecorder. It reads fields of this view, so later setLand or
     * setOutputSize calls are seen by the recorder.
     */
    private ITextureProvider mMProvider;

    @KeepInterface
    public RecordTextureView(Context context) {
        super(context);
        init();
    }

    @KeepInterface
    public RecordTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Removes every child first, so calling initView again drops any old render view as well.
     */
    private void add() {
        remove();
        // getEventHandler reads the field on each call, so a handler set later with
        // setTouchHandler still takes effect.
        mShowView = new MTextureView(getContext()) {
            @Override
            protected ITouchEventHandler getEventHandler() {
                return mTouchEventHandler;
            }
        };

        if(mOutputSize != null) {
            mShowView.setOutoutSize(mOutputSize);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShowView.setLayoutParams(params);
        mShowView.setOpaque(false);
        mShowView.setSurfaceTextureListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        addView(mShowView);
    }

    /**
     * Applies the flag to this view and to whichever child views exist at the time of the call.
     */
    @KeepInterface
    public void setTouchEnable(boolean enable) {
        setEnabled(enable);

        if (mShowView != null) {
            mShowView.setTouchModeEnable(enable);
        }
        enableTouch(enable);
        setFocusableInTouchMode(enable);
        if (mRenderView != null) {
            mRenderView.setFocusableInTouchMode(enable);
        }

        if (mShowView != null) {
            mShowView.setFocusableInTouchMode(enable);
        }

    }

    public void remove() {
        removeAllViews();
    }

    /**
     * False until the recorder has been created.
     */
    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRecording();
    }

    /**
     * Opengl Render回调,包括onCreate,onChanged,onDraw
     * @param render
     */
    public void setGLRender(final GLTextureView.Renderer render) {
        mRender = render;
    }

    /**
     * 录制视频是否降噪
     * @param flag
     */
    public void setNeedDenoise(boolean flag) {
        needDenoise = flag;
        if (mRecorder != null) {
            mRecorder.setNeedDenoise(flag);
        }
    }

    /**
     * Needs the recorder from onOriginTextureAvailable, and does nothing if a recording is already
     * running. The file is named face_ plus the current epoch milliseconds plus .mp4, placed under
     * the output parent path.
     */
    public void startRecord() {
        if(mRecorder.isRecording()) {
            return;
        }

        String fileName = "face_" + System.currentTimeMillis() + ".mp4";
        mOutputFileName = mOutputPathParent + File.separator + fileName;
        mRecorder.setVideoOutputPath(mOutputFileName);
        // Reset so that the first timestamp of this recording becomes the zero point for
        // mRecordDuring.
        mStartStamp = -1;
        mRecorder.startRecord();
    }

    /**
     * 停止录制,返回文件名
     * @return
     */
    public String stopRecord() {
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stopRecord();
            return mOutputFileName;
        }
        return "";
    }

    /**
     * The callback gets the path once muxing finishes, or gets an empty string at once if not
     * recording.
     */
    public void stopRecord(final RecordFinishCallBack callBack) {
        if (mRecorder.isRecording()) {
            mRecorder.stopRecord(new IHardStore.MuxCallBack() {
                @Override
                public void onMuxFinish() {
                    callBack.onFinish(mOutputFileName);
                }
            });
        } else {
            callBack.onFinish("");
        }
    }

    /**
     * Milliseconds between the first and the latest getTimeStamp call. For example, stamps of 1000
     * and 4500 give 3500. The value stays after stopping.
     */
    public long getRecordDuring() {
        return mRecordDuring;
    }

    public Point getOutputSize() {
        return mOutputSize;
    }

    /**
     * The render view's size is only read when it is created, so a later change reaches the
     * display view and the provider but does not resize the render view.
     */
    public void setOutputSize(Point outputSize) {
        mOutputSize = outputSize;
        if(mShowView != null) {
            mShowView.setOutoutSize(outputSize);
        }
    }

    /**
     * 通过该函数手工请求一次onDraw
     */
    public void requestRender() {
        if(mRenderView != null) {
            mRenderView.requestRender();
        }
    }

    public void enableTouch(boolean flag) {
        if (mRenderView != null) {
            mRenderView.setEnabled(flag);
        }

        if (mShowView != null) {
            mShowView.setEnabled(flag);
        }
    }

    /**
     * Fires for the display view. Its size becomes the preview size, and only then is the render
     * view created, which leads to onOriginTextureAvailable.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mShowTexture = surface;
        // 在SurfaceTextureAvaiable中,再create一个TextureView,该TextureView为OpenGL渲染使用
        mPreviewSize = new Point(width, height);
        this.addRenderView();
    }

    /**
     * 加载GLRender
     */
    private void addRenderView() {
        mRenderView = new OriginGLTextureView(getContext());
        mRenderView.setEGLContextClientVersion(2);
        mRenderView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRenderView.setOpaque(false);
        mRenderView.setRenderer(mRender);
        mRenderView.setRecordTextureListener(this);
        // Uses the output size in pixels, for example 720 by 1280, when one is set; otherwise it
        // fills the parent.
        FrameLayout.LayoutParams params = new LayoutParams(mOutputSize != null ? mOutputSize.x :
                LayoutParams.MATCH_PARENT, mOutputSize != null ? mOutputSize.y : LayoutParams.MATCH_PARENT);
        mRenderView.setLayoutParams(params);
        addView(mRenderView);
    }

    /**
     * 在原始的Opengl TextureView可用的情况下,初始化Encoder
     * @param originTexture
     * @param width
     * @param height
     */
    @Override
    public void onOriginTextureAvailable(final SurfaceTexture originTexture, final int width, final int height) {
        // open() creates the semaphore with no permits and listens for frames. frame() blocks
        // until one arrives, and close() adds a permit so a waiting frame() returns.
        mMProvider = new ITextureProvider() {
            @Override
            public SurfaceTexture open() {
                mFrameSem=new Semaphore(0);
                originTexture.setOnFrameAvailableListener(frameListener);
                return originTexture;
            }

            @Override
            public boolean frame() {
                try {
                    // An interrupt is only logged, and frame() returns as if a frame had arrived.
                    mFrameSem.acquire();

                } catch (InterruptedException e) {
                    Logger.printStakeTrace(e);
                }

                return false;
            }

            @Override
            public void close() {
                mFrameSem.drainPermits();
                mFrameSem.release();
            }

            @Override
            public long getTimeStamp() {
                // Wall-clock milliseconds. The first call after startRecord fixes mStartStamp.
                long timeStamp = System.currentTimeMillis();
                if (mStartStamp < 0) {
                    mStartStamp = timeStamp;
                }
                mRecordDuring = (timeStamp - mStartStamp);
                return timeStamp;
            }

            @Override
            public boolean isLandScap() {
                //视频录制需横竖屏,设置该变量
                return isLand;
            }

            @Override
            public Point getPreviewSize() {

                // Falls back to the render surface's own size when no preview size has been
                // stored.
                return mPreviewSize==null?new Point(width,height):mPreviewSize;


            }

            @Override
            public Point getOutputSize() {
                return mOutputSize==null?new Point(width,height):mOutputSize;
            }


        };
        // A render surface that becomes available again gets a fresh recorder, and the old one is
        // released.
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new SurfaceRecorder(mMProvider);
        // setNeedDenoise may have run before any recorder existed, so the stored flag is copied in
        // here.
        mRecorder.setPreviewSize(mPreviewSize.x, mPreviewSize.y);
        mRecorder.startPreview(mShowTexture);
        mRecorder.setNeedDenoise(needDenoise);
        mRecorder.open();
    }

    /**
     * 新帧到达时唤醒在frame()中等待的录制线程
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            flag = !flag;
            // Draining before the release keeps at most one permit. Three frames arriving before
            // the consumer wakes give one wakeup, not three.
            mFrameSem.drainPermits();
            mFrameSem.release();
        }
    };

    /**
     * Returning false tells TextureView not to release the display SurfaceTexture itself.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {

    }

    boolean flag;
    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Releases the render view's SurfaceTexture when that view reports it destroyed.
     */
    @Override
    public void onOriginTextureDestroyed(SurfaceTexture surface) {
        if (surface != null) {
            surface.release();
        }

    }

    @Deprecated
    public void setSharedContext(final EGLContext context) {
    }

    public void setOutputPath(String path) {
        mOutputPathParent = path;
    }

    /**
     * 设置视频录制横竖屏,需在start前设置
     * @param isLand
     */
    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void initView() {
        add();
    }

    /**
     * Views are removed only when a render view exists. The recorder is released but its field is
     * kept.
     */
    public void release() {
        if(mRenderView != null) {
            removeAllViews();
            mRenderView.destroyDrawingCache();
            mRenderView = null;
        }

        if (mShowView != null) {
            mShowView.destroyDrawingCache();
            mShowView = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
        }
    }

    public void startPreview() {
        if (mRecorder != null) {
            mRecorder.startPreview(mShowTexture);
        }
    }

    public void stopPreview() {
        if (mRecorder != null) {
            mRecorder.stopPreview();
        }
    }

    /**
     * Stops the preview the same way stopPreview does.
     */
    public void clearScreen() {
        if (mRecorder != null) {
            mRecorder.stopPreview();
        }
    }

    /**
     * Does nothing before the recorder exists.
     */
    public void captureImg(String path, RecordImageCaptureListener imgCapture) {
        if (mRecorder != null) {
            mRecorder.captureImg(path, imgCapture);
        }
    }

    public void setTouchHandler(ITouchEventHandler handler) {
        mTouchEventHandler = handler;
    }

    /**
     * Plain settings holder whose defaults are denoise on and 30 frames per second.
     * RecordTextureView itself reads none of these fields.
     */
    @KeepInterface
    public static class Config {
        // 是否需要降噪
        public boolean isNeedDenoise = true;
        // 用来存放录制的视频路径
        public String outputPath;
        // 帧率
        public int frameRate = 30;
        // 输出分辨率
        public Point outputSize;
        // 降噪需要用到的资源拷贝需要
        public String internalPath;
        // 降噪需要用到动态库的地址
        public String libPath;
    }


}
