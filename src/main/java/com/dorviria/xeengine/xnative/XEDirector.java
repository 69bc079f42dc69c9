/*
 * Owns a native director handle created in the constructor and drives the engine's lifecycle. run
 * records the calling thread as the game thread, render and loopTick drain queued tasks on it
 * before calling native code, and end releases every wrapper and zeroes the handle. The event
 * dispatcher, scene filter manager, system event dispatcher and logger are wrapped in init, while
 * the window and AR core are wrapped on first request. Other threads hand work to the game thread
 * through a normal queue, a low queue and a per-category map in which the latest task wins.
 */
package com.dorviria.xeengine.xnative;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorviria.test.Logger;
import com.dorviria.xeengine.XELogger;
import com.dorviria.xeengine.audio.IXEAudioPlayer;
import com.dorviria.xeengine.event.DataEvent;
import com.dorviria.xeengine.event.XEvent;
import com.dorviria.xeengine.script.XEScriptEngine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * xeengine的启动类，提供了执行渲染的循环，逻辑帧的tick，控制搜索路径等功能
 */
public final class XEDirector {
    private Context mContext;

    public static final int PRIORITY_SINGLE = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_LOW = 2;
    public static final int GAME_THREAD_NOT_START = -1;
    /**
     * Starts at -1, the same value as GAME_THREAD_NOT_START; it changes only on a successful run,
     * and end sets it back to -1.
     */
    private long gameThreadId = -1;
    private long mPointer;
    private String libraryPath;

    private XESystemEventDispatcher mXESystemEventDispatcher;
    private XESceneFilterManager mXESceneFilterManager;
    private XEEventDispatcher mXEEventDispatcher;
    private OnThisFrameRenderedCallback mThisFrameRenderedCallback;
    private XEWindow mXEWindow;
    private XEARCore mXEARCore;

    private XELogger logger;
    /**
     * Concurrent collections, because queueEvent may be called from any thread while runQueueEvent
     * drains them on the game thread.
     */
    private Queue<Runnable> mEventQueue = new ConcurrentLinkedQueue<>();
    private Queue<Runnable> mLowEventQueue = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by category: a later PRIORITY_SINGLE task with the same category replaces an earlier
     * one that has not run yet.
     */
    private Map<String, SingleTaskRunnable> singleTaskRunnableMap = new ConcurrentHashMap<>();
    /**
     * Set by the first successful setAudioPlayer and never reset, not even by end.
     */
    private boolean audioPlayerHasBeInited = false;

    public interface SingleTaskRunnable extends Runnable{
        String category();
    }

    /**
     * 当前帧渲染结束后回调，回调一次后即被清除
     */
    public interface OnThisFrameRenderedCallback {
        void onThisFrameFinish();
    }

    public XEDirector(Context context, String tag) {
        // Only the application context is kept; run reads its assets.
        mContext = context.getApplicationContext();
        mPointer = nativeCreateDirector();
        // setTag needs the handle created on the line above, since it does nothing while the
        // pointer is zero.
        setTag(tag);
        Log.e("pinch_so_track", "XEDirector init，mPointer：" + mPointer);
        init();
    }

    public long getPointer() {
        return mPointer;
    }

    private void init() {
        long eventDispatcherPointer = nativeGetEventDispatcher(mPointer);
        // A zero handle leaves the field null, so the matching getter returns null.
        if (eventDispatcherPointer != 0) {
            mXEEventDispatcher = new XEEventDispatcher(this, eventDispatcherPointer);
        }

        long sceneFilterManagerPointer = nativeGetSceneFilterManager(mPointer);
        if (sceneFilterManagerPointer != 0) {
            mXESceneFilterManager = new XESceneFilterManager(this, sceneFilterManagerPointer);
        }
        long systemEventDispatcherPointer = nativeGetSystemEventDispatcher(mPointer);
        if (systemEventDispatcherPointer != 0) {
            mXESystemEventDispatcher = new XESystemEventDispatcher(systemEventDispatcherPointer);
        }

        long loggerPointer = nativeGetLogger(mPointer);
        if (loggerPointer != 0) {
            logger = new XELogger(loggerPointer);
        }
    }

    public void addSearchPath(String searchPath) {
        nativeAddSearchPath(mPointer, searchPath);
    }


    public XELogger getLogger() {
        return logger;
    }

    public XESystemEventDispatcher getSystemEventDispatcher() {
        return mXESystemEventDispatcher;
    }

    public XEEventDispatcher getXEEventDispatcher() {
        return mXEEventDispatcher;
    }

    public XESceneFilterManager getSceneFilterManager() {
        return mXESceneFilterManager;
    }

    public XEWindow getWindow() {
        // The wrapper is created once and cached; while the native side returns zero, each call
        // asks again.
        if (mXEWindow == null) {
            if (mPointer != 0) {
                long windowPointer = nativeGetWindow(mPointer);
                if (windowPointer != 0) {
                    mXEWindow = new XEWindow(this, windowPointer);
                }
            }
        }

        return mXEWindow;
    }

    public XEARCore getARCore() {
        if ( null == mXEARCore ) {
            if ( 0 != mPointer ) {
                long arCorePointer = nativeGetXEARCore( mPointer );
                if ( 0 != arCorePointer ) {
                    mXEARCore = new XEARCore( this, arCorePointer );
                }
            }
        }

        return mXEARCore;
    }

    public void setScriptEngine( XEScriptEngine scriptEngine ) {
        if ( 0 != getPointer() ) {
            // The engine is registered only while the director handle exists.
            nativeAddScriptEngine( getPointer(), scriptEngine.getNative() );
        }
    }

    public static String getVersion() {
        return nativeGetVersion();
    }

    public static int getVersionNum(){
        return nativeGetVersionNum();
    }

    /**
     * 设置资源路径
     * @param libraryPath 资源路径
     */
    public void setLibraryPath(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    /**
     * 引擎是否正在运行
     * @return 返回是否正在运行
     */
    public boolean isRunning() {
        if (mPointer != 0) {
            return nativeIsRunning(mPointer);
        }

        return false;
    }

    public boolean run() {
        // Uses 1 for both maxQueueLen and maxCacheWaitFrame.
        return run( 1, 1 );
    }

    /**
     * 启动引擎，需要先设置资源路径
     * @return 启动是否成功
     */
    public boolean run(int maxQueueLen, int maxCacheWaitFrame) {
        // A null or empty libraryPath returns false before touching the file system or native
        // code.
        boolean result = !TextUtils.isEmpty(libraryPath);
        if (result) {
            // A leftover internal directory under the resource path is removed before the engine
            // starts.
            deleteInternal();
            AssetManager assetManager = mContext.getAssets();
            result = false;
            if ( 0 != mPointer ) {
                result = nativeRun(mPointer, assetManager, libraryPath, maxQueueLen, maxCacheWaitFrame );
            }
            if (result) {
                // Recorded only after native run succeeds; isRenderThread compares against this
                // id.
                gameThreadId = Thread.currentThread().getId();
            }
        }
        return result;
    }

    private void deleteInternal(){
        String filePath = this.libraryPath + "/internal";
        File rootFile = new File(filePath);
        if(rootFile.isDirectory()){
            Logger.e("发现资源路径下有残留的internal将会删除");
            deleteDir(rootFile);
        }
    }

    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                // Depth first: children are removed before their parent, and the first failure
                // stops the walk and leaves the rest in place.
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 终止游戏引擎的运行，并释放内部资源
     * 清空排队中的游戏事件
     */
    public void end() {
        // Queues are cleared first, so tasks still waiting never run against an ended engine.
        clearEvent();

        if (mPointer != 0) {
            // Wrappers are released before the native director is ended.
            clearXJNC();
            nativeEnd(mPointer);
        }
        // With the handle zeroed, most public calls become no-ops, and isRenderThread is false on
        // every thread.
        mPointer = 0;
        gameThreadId = -1;
    }

    private void clearXJNC() {
        if (null != mXEEventDispatcher) {
            mXEEventDispatcher.release();
        }
        if (null != mXESceneFilterManager) {
            mXESceneFilterManager.release();
        }
        if (null != mXESystemEventDispatcher) {
            mXESystemEventDispatcher.release();
        }
        if (null != logger) {
            logger.release();
        }
        if (null != mXEARCore) {
            mXEARCore.release();
        }

        if (mXEWindow != null) {
            mXEWindow.release();
        }
    }


    public void clearEvent() {
        mEventQueue.clear();
        mLowEventQueue.clear();
        singleTaskRunnableMap.clear();
    }

    /**
     * 添加call的事件。这个事件会在下一帧的开始执行
     * @param runnable 添加的事件
     */
    public void queueEvent(Runnable runnable) {
        queueEvent(runnable, PRIORITY_NORMAL);
    }

    public void sendEvent(XEvent event) {
        if (event instanceof DataEvent) {
            final DataEvent dataEvent = (DataEvent) event;
            // On the game thread the event goes straight to native code; elsewhere it is wrapped
            // as a normal-priority task for the next drain. Events that are not DataEvent are
            // ignored.
            if (isRenderThread()) {
                if (mPointer != 0) {
                    nativeSendDataEvent(mPointer, dataEvent.getName(), dataEvent.getContent());
                }
            } else {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the task runs, because end may have zeroed the handle
                        // after it was queued.
                        if (mPointer != 0) {
                            nativeSendDataEvent(mPointer, dataEvent.getName(), dataEvent.getContent());
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加call的事件
     * @param runnable 添加的事件
     * @param priority 优先级
     */
    public void queueEvent(Runnable runnable, int priority) {
        // A PRIORITY_SINGLE task that is not a SingleTaskRunnable is dropped, and so is any
        // priority value other than the three constants.
        switch (priority) {
            case PRIORITY_SINGLE:
                if (runnable instanceof SingleTaskRunnable) {
                    SingleTaskRunnable singleTaskRunnable = (SingleTaskRunnable) runnable;
                    singleTaskRunnableMap.put(singleTaskRunnable.category(), singleTaskRunnable);
                }
                break;
            case PRIORITY_NORMAL:
                mEventQueue.add(runnable);
                break;
            case PRIORITY_LOW:
                mLowEventQueue.add(runnable);
                break;
        }
    }

    /**
     * 渲染循环内部运行这些事件，这些事件在整个循环中只会运行一次
     */
    private void runQueueEvent() {
        // Counted before draining, while the loop below runs until the queue is empty, so normal
        // tasks queued by running tasks also run in this pass.
        int eventCount = mEventQueue.size();
        while (!mEventQueue.isEmpty()) {
            Runnable runnable = mEventQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
        // Each entry is removed from the map as it is taken, so single tasks queued while these run
        // wait for the next frame.
        Queue<Runnable> tempQueue = new ArrayDeque<>();
        for (String category : singleTaskRunnableMap.keySet()) {
            SingleTaskRunnable task = singleTaskRunnableMap.remove(category);
            if (task != null) {
                tempQueue.add(task);
            }
        }
        while (!tempQueue.isEmpty()) {
            Runnable runnable = tempQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }

        //若普通队列已经有一定排队的task，则清空低优先级队列
        if ((eventCount + mLowEventQueue.size()) > 100) {
            mLowEventQueue.clear();
        }
        //执行低优先级队列中剩余的任务
        while (!mLowEventQueue.isEmpty()) {
            Runnable runnable = mLowEventQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 注册回调用于拿到一下次render结束
     */
    public void setOnThisFrameFinishCallback(OnThisFrameRenderedCallback thisFrameRenderedCallback) {
        this.mThisFrameRenderedCallback = thisFrameRenderedCallback;
    }

    private void preRender() {
        // A call from another thread is only logged; the drain and render still go ahead.
        if (!isRenderThread()) {
            Logger.e("Director::render 多线程调用rennder 程序就快崩了");
        }
        runQueueEvent();
    }

    /**
     * 执行一次渲染循环
     */
    public void render(final String sceneName, boolean passfiltter) {
        if (!isRunning()) {
            return;
        }
        preRender();
        // When passfiltter is false, native rendering is skipped, but queued tasks still run and
        // the frame callback still fires.
        if (passfiltter) {
            if ( sceneName == null ) {
                nativeRender(mPointer);
            } else {
                nativeRenderScene(mPointer, sceneName);
            }
        }
        if ( null != mThisFrameRenderedCallback ) {
            // Called once and then cleared, so a callback set before this frame fires after it and
            // is not called again.
            mThisFrameRenderedCallback.onThisFrameFinish();
            mThisFrameRenderedCallback = null;
        }
    }

    /**
     * 主动执行一次引擎每帧的逻辑
     */
    public void loopTick(final String sceneName, boolean passfiltter) {
        if (!isRunning()) {
            return;
        }
        preRender();

        if (passfiltter) {
            if ( sceneName == null ) {
                // Same order as render: drain queues, tick natively, then fire and clear the
                // one-shot callback.
                nativeLoopTick(mPointer);
            } else {
                nativeLoopTickScene(mPointer, sceneName);
            }
        }

        if ( null != mThisFrameRenderedCallback ) {
            mThisFrameRenderedCallback.onThisFrameFinish();
            mThisFrameRenderedCallback = null;
        }
    }

    public boolean isRenderThread() {
        // Before a successful run, or after end, gameThreadId is -1, which no thread's id equals.
        return gameThreadId == Thread.currentThread().getId();
    }

    public void resizeWindow(int width, int height) {
        if ( 0 != mPointer ) {
            nativeResizeWindow(mPointer, width, height);
        }
    }

    public boolean arIsActive() {
        if ( 0 != mPointer ) {
            return nativeARIsActive( mPointer );
        }

        return false;
    }

    public void activeARSupport(boolean enable, boolean need_support) {
        if ( 0 != mPointer ) {
            nativeActiveARSupport( mPointer, enable, need_support );
        }

    }

    /**
     * 注册AR模块
     * @param arCoreModule AR模块的native指针
     */
    public void registerARModule( long arCoreModule ) {
        if ( 0 != mPointer ) {
            nativeRegisterARModule( mPointer, arCoreModule );
        }
    }

    /**
     * 清除背景
     */
    public void clearBackground() {
        if ( 0 != mPointer ) {
            nativeClearBackground( mPointer );
        }
    }

    /**
     * 开启或关闭引擎的clearColor
     * @param enable false为不启用clearColor
     */
    public void enableClearColor( boolean enable ) {
        if ( 0 != mPointer ) {
            nativeEnableClearColor( mPointer, enable );
        }
    }

    public String getLibraryPath() { return  this.libraryPath; }

    public long getGameThreadId() { return gameThreadId; }

    private native long nativeCreateDirector();

    private native void nativeSendDataEvent(long director, String event, String content);

    private native void nativeAddSearchPath(long director, String searchPath);

    private native void nativeAddScriptEngine(long director, long pointer );

    private native long nativeGetLogger(long director);

    private native long nativeGetEventDispatcher(long director);

    private native long nativeGetSystemEventDispatcher(long director);

    private native long nativeGetSceneFilterManager(long director);

    private native long nativeGetWindow(long director);

    private native long nativeGetXEARCore(long director);

    private static native String nativeGetVersion();

    private static native int nativeGetVersionNum();

    private native boolean nativeRun(long director, AssetManager assetManager, String libraryPath, int maxQueueLen, int maxCacheWaitFrame );

    private native void nativeRender(long director);

    private native void nativeRenderScene(long director, String sceneName);

    private native void nativeLoopTick(long director);

    private native void nativeLoopTickScene(long director, String sceneName);

    private native boolean nativeARIsActive(long director);

    private native void nativeActiveARSupport(long director, boolean enable, boolean need_support);

    private native void nativeRegisterARModule(long director, long arPointer);

    private native void nativeClearBackground(long director);

    private native void nativeEnableClearColor(long director, boolean enable);

    private native boolean nativeIsRunning(long director);

    private native void nativeResizeWindow(long director, int width, int height);

    private native void nativeEnd(long director);

    private native String nativeGetTag(long director);

    private native void nativeSetTag(long director, String tag);

    private native void nativePutInfoEx(long director, String infoExRaw);

    private native void nativeUpdateSafeArea(long director,int top,int bottom,int left,int right);

    private native void nativeSetAudioPlayer(long director,IXEAudioPlayer audioPlayer);

    public void putInfoEx(String infoExRaw){
        if(0!=mPointer){
            nativePutInfoEx(mPointer,infoExRaw);
        }
    }


    public void updateSafeArea(int top,int bottom,int left,int right){
        if(0!=mPointer){
            nativeUpdateSafeArea(mPointer,top,bottom,left,right);
        }

    }

    public void setAudioPlayer(IXEAudioPlayer audioPlayer){
        if(0!=mPointer){
            // A second call after a successful first one is logged and ignored; calls made while
            // the handle is zero do not set the flag.
            if(audioPlayerHasBeInited){
                Logger.e("[XE3DEngine Java][ERROR] you can't call setAudioPlayer more then once !!!");
            }else{
                nativeSetAudioPlayer(mPointer,audioPlayer);
                audioPlayerHasBeInited = true;
            }

        }
    }

    public void setTag(String tag){
        if(0!=getPointer()){
            nativeSetTag(getPointer(),tag);
        }
    }

    public String getTag(){
        if(0!=getPointer()){
           // Returns null once the handle is zero, for example after end.
           return nativeGetTag(getPointer());
        }
        return null;
    }

}
