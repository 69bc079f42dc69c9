/*
 * Connects a RecordTextureView to its own XE3DEngine for recording. config() pushes output
 * settings and installs the inner renderer, prepare() initialises the view, and the renderer's
 * first onSurfaceChanged starts the engine and fires the prepared listener. loadScene() swaps
 * scenes by unloading the previous id and applying any matrix that arrived earlier. Each frame is
 * paced to the configured frame rate and renders the current scene id or the default scene, while
 * isCreated and isLoadedScene hold engine and scene state across these calls.
 */
package com.dorviria.renderrecorder;

import android.text.TextUtils;

import com.dorviria.KeepInterface;
import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.renderrecorder.controller.IRecordViewController;
import com.dorviria.renderrecorder.interfaces.RecordFinishCallBack;
import com.dorviria.renderrecorder.media.listener.RecordImageCaptureListener;
import com.dorviria.renderrecorder.widget.RecordTextureView;
import com.dorviria.test.Logger;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeview.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the XE3DEngine on a RecordTextureView: the engine is started in onSurfaceChanged
 * and scenes are rendered on each frame while the view records.
 */
@KeepPublicMemberInterface
public class GLTextureController implements IRecordViewController {

    private static final  String TAG = "GLTextureController";

    private RecordTextureView.Config mConfig;
    private RecordTextureView mRecordGLView;
    private GLTextureView.Renderer mRender;


    /**
     * Load effect lib should use this instance
     */
    private XE3DEngine mXE3DEngine;


    /**
     * Effect Lib lifecyle
     */
    private boolean isCreated;

    private String mScenePath;
    private String mSceneId;
    /**
     * The latest matrix received before any scene load. It is kept after loading and reapplied on
     * every later loadScene with a non-empty path.
     */
    private float[] frame;
    private boolean isLoadedScene;
    private OnPreparedListener mOnPreparedListener;

    public void remove() {
        if (mRecordGLView != null) {
            mRecordGLView.remove();
        }
        isCreated = false;
        isLoadedScene = false;
    }

    @Override
    public void uploadRelationLocation(float[] matrix) {
        // isLoadedScene is set only by loadScene with a non-empty path and is reset by remove().
        if (isLoadedScene) {
            mXE3DEngine.updateRelationLocation(matrix, mSceneId);
        } else {
            this.frame = matrix;
        }
    }


    @Override
    public void tickTimeLineAndFrameSequence(long delta) {
        if (!TextUtils.isEmpty(mSceneId)) {
            mXE3DEngine.tickTimeLineAndFrameSequence(delta, 0, mSceneId);
        }
    }


    /**
     * Each controller creates its own engine instance, which the renderer callbacks and scene
     * methods share and getEngine() exposes.
     */
    public GLTextureController(RecordTextureView view) {
        mRecordGLView = view;
        mXE3DEngine = new XE3DEngine(view.getContext(), "RecorderTextureViewEngine");
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void release() {
        // After this the view is null, so config() and prepare() can't be called again. The engine
        // is ended only through the renderer's onDestroyed.
        Logger.d("controller_track", "release");
        if (mRecordGLView != null) {
            mRecordGLView.release();
            mRecordGLView = null;
        }
        mRender = null;
        mConfig = null;
        mScenePath = null;
        mSceneId = null;
    }

    /**
     * Must be called before prepare(), because prepare checks mConfig and the renderer's surface
     * callback reads mConfig.libPath.
     */
    @Override
    public void config(RecordTextureView.Config config) {
        if (config == null) {
            throw new IllegalArgumentException("config should not be null");
        }
        mConfig = config;
        /**
         * Config parameters that Recorder engine need
         */
        mRecordGLView.setOutputPath(getOutputPath());
        mRecordGLView.setLand(false);
        mRecordGLView.setOutputSize(mConfig.outputSize);
        mRender = new GLRenderImpl();
        mRecordGLView.setGLRender(mRender);
        mRecordGLView.setNeedDenoise(config.isNeedDenoise);
    }


    @Override
    public void prepare() {
        // Throws unless config() has run first.
        if (mConfig == null) {
            throw new IllegalArgumentException("you should call the method config first");
        }
        mRecordGLView.initView();
    }

    @Override
    public void setPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void startRecord() {
        // Start is skipped while already recording, so repeated calls don't restart the recording.
        if (mRecordGLView != null) {
            if (!mRecordGLView.isRecording()) {
                mRecordGLView.startRecord();
            }
        }
    }

    /**
     * Returns the view's result only while recording; otherwise, or after release, it returns
     * null.
     */
    @Override
    public String stopRecord() {
        if (mRecordGLView != null) {
            if (mRecordGLView.isRecording()) {
                return mRecordGLView.stopRecord();
            }
            return null;
        }
        return null;
    }

    @Override
    public XE3DEngine getEngine() {
        return mXE3DEngine;
    }

    public void stopRecord(RecordFinishCallBack callBack) {
        if (mRecordGLView != null) {
            if (mRecordGLView.isRecording()) {
                mRecordGLView.stopRecord(callBack);
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mRecordGLView != null) {
            mRecordGLView.stopPreview();
        }
    }

    @Override
    public void startPreview() {
        if (mRecordGLView != null) {
            mRecordGLView.startPreview();
        }
    }

    @Override
    public void captureImg(String path, RecordImageCaptureListener listener) {
        if (mRecordGLView != null) {
            mRecordGLView.captureImg(path, listener);
        }
    }

    @Override
    public void captureImg(String path) {
        if (mRecordGLView != null) {
            mRecordGLView.captureImg(path, null);
        }
    }

    /**
     * -1 marks a released controller; otherwise this returns the view's recorded duration.
     */
    @Override
    public long getDuration() {
        if (mRecordGLView == null) {
            return -1;
        }
        return mRecordGLView.getRecordDuring();
    }


    @Override
    public void loadScene(String scene) {
        mScenePath = scene;
        loadScene();
    }

    /**
     * Clears the screen, then unloads by the current id. mSceneId is left as is, so onDrawFrame
     * keeps passing that id to render.
     */
    @Override
    public void unloadScene() {
        String temp = mSceneId;
        if (!TextUtils.isEmpty(temp)) {
            if (mRecordGLView != null) {
                mRecordGLView.clearScreen();
            }
            mXE3DEngine.unloadScene(temp);
        }
    }

    private String getOutputPath() {
        if (mConfig != null) {
            return mConfig.outputPath;
        }
        return null;
    }

    private final class GLRenderImpl implements GLTextureView.Renderer {

        long mLastRenderTime = 0;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // This runs on every surface size change. The library path is set and the engine is
            // started only on the first call after the engine was ended or removed.
            if (isCreated) {
                return;
            }
            mXE3DEngine.setLibraryPath(mConfig.libPath); //for Load global resource
            mXE3DEngine.runEngine(width, height);
            isCreated = true;

            // Touch input is routed to the engine window only once the engine is running.
            mRecordGLView.setTouchHandler(mXE3DEngine.getWindow());

            mXE3DEngine.clearBackground();
            // Fires once per engine start, after the background is cleared.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
                Logger.d("controller_track", "onPrepared");
            }

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // 控制渲染
            long currentTime = System.currentTimeMillis();
            // Frame pacing: interval = 1000 / frameRate, so 30 fps gives 33 ms. If the last frame
            // was 10 ms ago the thread sleeps 23 ms; if it was 50 ms ago there is no sleep.
            // frameRate must be positive or the division throws. mLastRenderTime starts at 0, so
            // the first frame never sleeps.
            int frameRate = (mConfig == null ? 30 : mConfig.frameRate);
            int interval = 1000 / frameRate;
            long delta = currentTime - mLastRenderTime;
            long sleepTime = delta > interval ? 0 : (interval - delta);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Logger.printStakeTrace(e);
                }
            }
            if (mRecordGLView != null) {
                // The timestamp is taken after sleeping, so the next interval is measured from
                // this frame's render request.
                mLastRenderTime = System.currentTimeMillis();
                if (mRecordGLView != null) {
                    mRecordGLView.requestRender(); //渲染
                }
            }
            // Without a scene id the engine's default render() is used.
            if (!TextUtils.isEmpty(mSceneId)) {
                mXE3DEngine.render(mSceneId);
            } else {
                mXE3DEngine.render();
            }


        }

        @Override
        public void onDestroyed() {
            mXE3DEngine.endEngine();
            // Clearing isCreated lets the next onSurfaceChanged start the engine again.
            isCreated = false;
            Logger.d("controller_track", "onStopRender");
        }


    }


    private void printViewInfo() {
        // print information of the render environment
        Logger.d("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Logger.d("§渲染环境§");
        Logger.d("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Logger.d("[Render View]", mRecordGLView.getClass().getName());
        Logger.d("[Render View Size] W:" + mRecordGLView.getWidth() + " H:" + mRecordGLView.getHeight());
        Logger.d("[Render Size] W:" + mConfig.outputSize.x + " H:" + mConfig.outputSize.y);
        Logger.d("[Max FPS] W:" + mConfig.frameRate);
        Logger.d("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }


    /**
     * Requires config. The new id is millis + "_" + libPath, e.g. "123_/libs". When a path is set,
     * the old scene is unloaded by its id before the new one loads, and the pending frame is
     * applied to the new id.
     */
    private void loadScene() {
        if (mConfig == null) {
            return;
        }
        String libPath = mConfig.libPath;
        String scenePath = mScenePath;
        String lastId = mSceneId;
        mSceneId = System.currentTimeMillis() + "_" + libPath;
        if (!TextUtils.isEmpty(scenePath)) {
            isLoadedScene = true;
            Logger.e("last id :", lastId, ",now id:", mSceneId, ",scenePath:", scenePath);
            if (lastId != null) {
                mXE3DEngine.unloadScene(lastId);
            }
            mXE3DEngine.loadSceneWithId(scenePath, mSceneId);
            if (frame != null) {
                mXE3DEngine.updateRelationLocation(frame, mSceneId);
            }
        }
    }


    /**
     * onPrepared is invoked from the renderer after the engine first starts.
     */
    @KeepInterface
    public interface OnPreparedListener {
        void onPrepared();

        void onError();
    }


}
