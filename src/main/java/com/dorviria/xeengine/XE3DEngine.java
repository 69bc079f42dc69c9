/*
 * Wraps a native engine director behind one Java object. The constructor checks that the native
 * libraries are loaded, stores the application context in a static field, builds an XEDirector,
 * caches its scene filter manager and dispatchers, and registers the instance in a static map
 * under a unique name. runEngine starts the director on the calling thread and creates the Lua
 * script engine once. Render, tick and many scene calls forward to the director or the filter
 * manager only while it is running. endEngine tears down in reverse order, and the sensor helper
 * shared by all engines is released when the last one is removed.
 */
package com.dorviria.xeengine;

import android.content.Context;
import android.util.Log;

import com.dorviria.test.Logger;
import com.dorviria.test.XEngineGlobalLoggerProxy;
import com.dorviria.widget.XUIBitmap;
import com.dorviria.xeengine.audio.AudioEngine;
import com.dorviria.xeengine.audio.IXEAudioPlayer;
import com.dorviria.xeengine.event.XEvent;
import com.dorviria.xeengine.lua.XELuaEngine;
import com.dorviria.xeengine.script.ScriptBridge;
import com.dorviria.xeengine.sensor.XESensorHelper;
import com.dorviria.xeengine.somanager.XEngineSOManager;
import com.dorviria.xeengine.xnative.XEARCore;
import com.dorviria.xeengine.xnative.XEDirector;
import com.dorviria.xeengine.xnative.XEEventDispatcher;
import com.dorviria.xeengine.xnative.XEMessageManager;
import com.dorviria.xeengine.xnative.XESceneFilterManager;
import com.dorviria.xeengine.xnative.XESystemEventDispatcher;
import com.dorviria.xeengine.xnative.XEWindow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XE3DEngine {

    private static final String TAG = "XE3DEngine_TEST_";

    private static Context sContext;
    /**
     * Maps each engine's unique name to its instance; endEngine removes the entry, and an empty
     * map marks the last engine gone.
     */
    private static final Map<String, XE3DEngine> sEngines = new ConcurrentHashMap<String, XE3DEngine>();

    /**
     * Neither flag is assigned in this class: isLuaEngineLoaded only shows up in failure logs, and
     * isAREngineLoaded is what loadAREngineSo returns.
     */
    private static boolean isLuaEngineLoaded = false;
    private static boolean isAREngineLoaded = false;

    static {
        // Runs at class load, so the native libraries are requested before any static method such
        // as getEngineVersionNum reaches XEDirector.
        XEngineSOManager.loadEngineSO();
    }

    /**
     * @deprecated  use {@link XEngineSOManager#loadEngineSO()} instead.
     * @return boolean
     */
    @Deprecated
    public static boolean loadLuaEngineSo() {
        return XEngineSOManager.loadEngineSO();
    }

    /**
     * @deprecated  use {@link XEngineSOManager#loadEngineSO()} instead.
     * @return boolean
     */
    @Deprecated
    public static boolean loadEngineSo() {
        return XEngineSOManager.loadEngineSO();
    }

    public static int getEngineVersionNum() {
        return XEDirector.getVersionNum();
    }

    public static String getEngineVersion() {
        return XEDirector.getVersion();
    }

    public static boolean loadAREngineSo() {

        // Returns the stored flag without loading anything itself.
        return isAREngineLoaded;
    }

    public static Context context() {
        // Set by every constructor and never cleared, so this throws only before the first engine
        // is built, not after endEngine.
        if (sContext == null) {
            throw new IllegalStateException(
                    "------------no engine was created yet!!!\n" +
                            "!!!!!!!!!!!!!!!!!!!!\n" +
                            "!!!!!!!!!!!!!!!!!!!!\n" +
                            "!!!!!!!!!!!!!!!!!!!!");
        }
        return sContext;
    }

    private String mName;

    private XEDirector director;
    private XESceneFilterManager sceneFilterManager;
    private XESystemEventDispatcher mXESystemEventDispatcher;
    private XEEventDispatcher mXEEventDispatcher;
    private XELuaEngine mXELuaEngine;

    private long mThreadId;
    private String mThreadName;

    public XE3DEngine(Context context, String engineTag) {
        // Construction fails with IllegalStateException when the native libraries report they are
        // not loaded.
        if (!XEngineSOManager.loadEngineSO()) {
            throw new IllegalStateException("引擎SO未正确加载无法启动引擎");
        }
        // Keeps the application context rather than the caller's, and each new engine overwrites
        // the value all engines share.
        sContext = context.getApplicationContext();

        XUIBitmap.setContext(sContext);

        XESensorHelper.init(sContext);
        // The director gets the tag as passed, before deduplication, so its tag can differ from
        // mName.
        director = new XEDirector(sContext, engineTag);
        sceneFilterManager = director.getSceneFilterManager();
        mXESystemEventDispatcher = director.getSystemEventDispatcher();
        mXEEventDispatcher = director.getXEEventDispatcher();

        // A tag already in use gets "_1" appended until the name is free. The check and the insert
        // share one lock so two constructors cannot both miss the same tag.
        synchronized (sEngines) {
            // Example: creating three engines tagged "a" gives "a", then "a_1", then "a_1_1",
            // because the loop keeps appending to the already suffixed name.
            while (sEngines.containsKey(engineTag)) {
                engineTag = engineTag + "_1";
            }
            mName = engineTag;
            sEngines.put(mName, this);
        }

        Logger.d(TAG,"引擎创建" + mName);

    }

    public XEDirector getDirector() {
        return director;
    }

    public XELogger getLogger() {
        return director.getLogger();
    }

    public XEEventDispatcher getEventDispatcher() {
        return mXEEventDispatcher;
    }

    public XESystemEventDispatcher getSystemEventDispatcher() {
        return mXESystemEventDispatcher;
    }

    /**
     * 引擎对外提供了 scriptEngineRelated 操作 的接口，该部分接口由 LUASCRIPT 实现
     * @return
     */
    public XELuaEngine getScriptEngine() {
        return mXELuaEngine;
    }

    public ScriptBridge getScriptBridge() {
        // The Lua engine exists only between a successful runEngine and endEngine, so this returns
        // null and logs outside that window.
        if (mXELuaEngine != null) {
            return mXELuaEngine.getScriptBridge();
        }
        XEngineGlobalLoggerProxy.log(TAG, "getScriptBridgeFailed- running:"+isRunning() +",isLuaEngineLoaded:" + isLuaEngineLoaded);
		Logger.e(TAG, " the LUAENGINE is null!!!");
        return null;
    }

    /**
     *  引擎提供了引擎内部播放的音频接口
     * @param xeAudioPlayer
     */
    public void setAudioPlayer(IXEAudioPlayer xeAudioPlayer) {
        director.setAudioPlayer(xeAudioPlayer);
    }

    public void setLibraryPath(String path) {
        director.setLibraryPath(path);
    }
    public void addSearchPath(String path) {
        //目的：标记查询path
        director.addSearchPath(path);
    }


    public boolean isTickEnable() {
        return tickEnable;
    }

    public void setTickEnable(boolean tickEnable) {
        this.tickEnable = tickEnable;
    }

    /**
     * Defaults to true and is handed to the director on every render and loopTick call.
     */
    private boolean tickEnable = true;

    public String getVersion() {
        return XEDirector.getVersion();
    }

    public boolean isRunning() {
        return director.isRunning();
    }

    /**
     * 启动引擎
     * @return
     */
    public synchronized boolean runEngine() {
        return runEngine(0,0);
    }

    /**
     * Synchronized with the no-argument overload, which passes 0,0 as the size. A call on a
     * running engine returns true at once and leaves the recorded thread unchanged.
     */
    public synchronized boolean runEngine(int w,int h) {
        if (isRunning()){
            return true;
        }

        Thread cur = Thread.currentThread();
        // The id and name of the starting thread are what checkThread and toString report;
        // endEngine resets them.
        mThreadId = cur.getId();

        Logger.d(TAG, "引擎启动" + mName + " 当前的线程：" + mThreadId);
        mThreadName = cur.getName();

        boolean engineResult = director.run(w,h);
        Log.e("pinch_so_track", "runEngine 引擎启动");

        // The script engine is created once per run and given to the director. The else branch
        // logs "runEngineFailed" also when the director started but a script engine was already
        // present.
        if (engineResult && mXELuaEngine ==null) {

            mXELuaEngine = new XELuaEngine(director);
            director.setScriptEngine(mXELuaEngine);

        }else{
            XEngineGlobalLoggerProxy.log(TAG, "runEngineFailed- running:"+ engineResult +",isLuaEngineLoaded:" + isLuaEngineLoaded);
        }

        return engineResult;
    }

    public void queueEvent(Runnable r) {
        // The one-argument form always queues at level 1.
        queueEvent(r,1);
    }
    public void queueEvent(Runnable r,int level) {
        // A null runnable is dropped silently instead of reaching the director.
        if (r == null)
            return;
        director.queueEvent(r, level);
    }

    public void setOnThisFrameFinishCallback(XEDirector.OnThisFrameRenderedCallback callback) {
        if (director != null) {
            director.setOnThisFrameFinishCallback(callback);
        }
    }

    public void sendEvent(XEvent event) {

        director.sendEvent(event);

    }

    public void clearEvent() {

        if (director != null) {
            director.clearEvent();
        }

    }

    public void clearBackground() {
        if (isRunning()) {
            director.clearBackground();
        }
    }
    public void enableClearColor(boolean enable) {
        if (isRunning()) {
            director.enableClearColor(enable);
        }
    }

    private void checkThread() {
        Thread cur = Thread.currentThread();
        long id = cur.getId();

        // Only logs, never throws; the id is 0 before the first runEngine and after endEngine.
        if (mThreadId == 0) {
            Logger.d(TAG, "引擎已经被销毁过了！！！！！");
        }
    }

    /**
     * Both render overloads do nothing unless the director is running; the tag variant passes its
     * tag where this one passes null.
     */
    public void render() {
        if (isRunning()) {
            checkThread();
            director.render(null, tickEnable);
        }
    }

    public void render(String tag) {
        if (isRunning()) {
            checkThread();
            director.render(tag,tickEnable);
        }
    }

    /**
     * Same guard and tag handling as render, but calls the director's loopTick.
     */
    public void loopTick() {
        if (isRunning()) {
            checkThread();
            director.loopTick(null, tickEnable);
        }
    }

    public void loopTick(String tag) {
        if (isRunning()) {
            checkThread();
            director.loopTick(tag, tickEnable);
        }
    }

    public void resizeWindow(int w, int h) {
        if (isRunning()) {
            director.resizeWindow(w, h);
        }
    }

    public void endEngine() {

        Logger.d(TAG,"引擎销毁" + mName + " 当前的线程：" + mThreadId);

        if (isRunning()) {

            // The script engine is released and cleared before the director it was built on is
            // ended.
            if (mXELuaEngine != null) {
                mXELuaEngine.release();
                mXELuaEngine = null;
            }

            director.end();

        }

        // Unregistering runs even when the engine never started, so the name becomes free for a
        // later constructor.
        sEngines.remove(mName);
        // Every constructor calls XESensorHelper.init, so release waits until no registered engine
        // remains.
        if (sEngines.isEmpty()) {
            XESensorHelper.Release();

        }

        // A zero id is what checkThread treats as a destroyed engine.
        mThreadId = 0;
        mThreadName = null;

    }

    public void loadSceneWithId(String uniqueID, String json) {
        if (isRunning()) {
            sceneFilterManager.loadSceneWithId(uniqueID, json);

        }

    }

    public void rorateCamera(boolean isFront) {
        if (isRunning()) {
            sceneFilterManager.setFrontCamera(isFront);
        }
    }

    public void enableRecording(boolean record) {
        if (isRunning()) {
            sceneFilterManager.setBeginRecord(record);
        }
    }

    public void unloadScene(String uniqueID) {

        if (isRunning()) {
            sceneFilterManager.unloadScene(uniqueID);
        }

    }

    /**
     * This and the following filter-manager calls forward without the isRunning guard that
     * loadSceneWithId and unloadScene use.
     */
    public void updateRelationLocation(float[] locationPara, String locationParaTatle) {
        sceneFilterManager.updateRelationLocation(locationPara, locationParaTatle);

    }

    public void updateRelationLocationWithTrackId(int trackID, float[] locationPara, String locationParaTatle) {
        sceneFilterManager.updateRelationLocationWithTrackId(trackID, locationPara, locationParaTatle);

    }

    public void tickTimeLineAndFrameSequence(float time, int citizenID, String dir) {
        sceneFilterManager.tickTimeLineAndFrameSequence(time, citizenID, dir);

    }

    public float[] getActorLocationFrame(String locationTitle) {
        return sceneFilterManager.getActorLocationFrame(locationTitle);

    }

    public XEWindow getWindow() {
        return director.getWindow();
    }

    public XEARCore getARCore(){
        return director.getARCore();
    }

    /**
     * Returns false when the engine is not running or the director has no window, and otherwise
     * defers to the window's hit test.
     */
    public boolean touchHitTest(float x, float y) {
        if (!isRunning()) {
            return false;
        }

        XEWindow window = director.getWindow();
        if (window != null) {
            return window.handleTouchHitTest(x, y);
        }
        return false;
    }

    /**
     * @deprecated 空实现
     */
    @Deprecated
    public void dispatchMessage(String messageJsonData) {
    }

    /**
     * @deprecated 空实现
     */
    @Deprecated
    public void registerMessageSendListener(XEMessageManager.IMessageSendListener listener) {
    }

    /**
     * @deprecated 空实现
     */
    @Deprecated
    public void unRegisterMessageSendListener(XEMessageManager.IMessageSendListener listener) {
    }

    public String getLibraryPath() {
        return director.getLibraryPath();
    }

    public boolean arIsActive() {
        return director.arIsActive();
    }

    public void activeARSupport(boolean active,boolean showFeaturePoint) {
        director.activeARSupport(active, showFeaturePoint);
    }

    public void putInfoEx(String str) {
        director.putInfoEx(str);
    }

    public Context getContext() {
        return sContext;
    }

    /**
     * Not guarded by isRunning; the audio engine is notified through a static call first, then the
     * system event dispatcher.
     */
    public void onResume() {
        AudioEngine.onEnterForeground();
        mXESystemEventDispatcher.callResume();
    }

    public void onPause() {
        AudioEngine.onEnterBackground();
        mXESystemEventDispatcher.callPause();
    }

    /**
     * Changes only the director's tag; mName and the registry key stay as assigned in the
     * constructor.
     */
    public void setTag(String tag) {
        director.setTag(tag);
    }

    public String getTag() {
        return director.getTag();
    }

    /**
     * Reports the deduplicated registry name and the thread recorded by runEngine, which endEngine
     * resets to 0 and null.
     */
    @Override
    public String toString() {
        return "XE3DEngine{" +
                "tag='" + mName + '\'' +
                ", mThreadId=" + mThreadId +
                ", mThreadName='" + mThreadName + '\'' +
                '}';
    }

}
