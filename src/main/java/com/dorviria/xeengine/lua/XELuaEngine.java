/*
 * Wraps a native Lua script engine whose handle comes from nativeCreate, given the director's own
 * native pointer. Most public methods first test that handle against 0 and do nothing when it is
 * 0. Release sets it to 0, so calls after release stop there. Calls that reach native code run
 * directly when the director reports the render thread; otherwise the same call is wrapped in a
 * Runnable and passed to director.queueEvent. The script bridge is built lazily on first request,
 * cached, and released along with the engine.
 */
package com.dorviria.xeengine.lua;

import com.dorviria.test.Logger;
import com.dorviria.xeengine.script.ScriptBridge;
import com.dorviria.xeengine.script.XEScriptEngine;
import com.dorviria.xeengine.xnative.XEDirector;

public final class XELuaEngine implements XEScriptEngine {
    /**
     * The director is kept for thread checks, queued calls and bridge creation; if nativeCreate
     * returns 0, every guarded method afterwards returns early.
     */
    public XELuaEngine(XEDirector game) {
        this.director = game;
        this.mPointer = nativeCreate(game.getPointer());
    }

    @Override
    public ScriptBridge getScriptBridge() {
        // A 0 handle means creation gave 0 or release already ran, so the caller gets null instead
        // of a bridge.
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return null;
        }
        // Built at most once per engine: a native result of 0 leaves the field null, so the next
        // call asks native code again.
        if (this.mLuaScriptBridge == null) {
            long ptr = this.nativeGetScriptBridge(mPointer);
            if (ptr != 0) {
                this.mLuaScriptBridge =
                    new LuaScriptBridge(ptr, director);
            } else {
                Logger.e(TAG, " nativeGetScriptBridge 执行返回0，无效~~~");
            }

        }

        return this.mLuaScriptBridge;
    }

    @Override
    public void release() {
        // Clearing the handle first makes every guarded method return early from here on.
        this.mPointer = 0;
        // The bridge exists only if getScriptBridge succeeded earlier.
        if (this.mLuaScriptBridge != null) {
            this.mLuaScriptBridge.release();
        }
    }

    @Override
    public long getNative() {
        // Unlike the other guards this one does not return, so callers receive 0 and must check it
        // themselves.
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");

        }
        return mPointer;
    }

    @Override
    public void setSecretKey(final String key) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        // On the render thread the native call is made here; from any other thread it is handed to
        // queueEvent and is not made before this method returns.
        if (director.isRenderThread()) {
            this.nativeSetSectetKey(mPointer, key);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeSetSectetKey(mPointer, key);
                }
            });
        }

    }

    @Override
    public void executeScriptString(final String script) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        // Same thread dispatch as setSecretKey; the script string is captured by the Runnable.
        if (director.isRenderThread()) {
            this.nativeExecuteString(mPointer, script);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeExecuteString(mPointer, script);
                }
            });
        }
    }

    @Override
    public void startGameScriptFile(final String script) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        if (director.isRenderThread()) {
            // Passing null as the argument is what separates this overload from the two-argument
            // one below.
            this.nativeStartGameScriptFile(mPointer, script, null);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeStartGameScriptFile(mPointer, script, null);
                }
            });
        }
    }

    @Override
    public void startGameScriptFile(final String scriptFile, final String argument) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        if (director.isRenderThread()) {
            // Forwards the caller's argument unchanged, including null.
            this.nativeStartGameScriptFile(mPointer, scriptFile, argument);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeStartGameScriptFile(mPointer, scriptFile, argument);
                }
            });
        }
    }

    @Override
    public void cleanStack() {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        if (director.isRenderThread()) {
            this.nativeCleanStack(mPointer);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeCleanStack(mPointer);
                }
            });
        }
    }

    @Override
    public void registerModule(final XEScriptEngineRegister module) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        if (director.isRenderThread()) {
            // The module is given the Lua state pointer from nativeGetLuaState and does its own
            // registration against it.
            module.register(nativeGetLuaState(mPointer));
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    module.register(nativeGetLuaState(mPointer));
                }
            });
        }
    }

    @Override
    public void executeScriptFile(final String scriptFile) {
        if (this.mPointer == 0) {
            Logger.e(TAG, " lua脚本引擎为创建或者已经end，调用无效~~~");
            return;
        }
        if (director.isRenderThread()) {
            // Same thread dispatch as the other script calls.
            this.nativeExecuteScriptFile(this.mPointer, scriptFile);
        } else {
            director.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeExecuteScriptFile(mPointer, scriptFile);
                }
            });
        }
    }

    /**
     * Every native method except nativeCreate takes the engine handle returned by nativeCreate as
     * its first argument.
     */
    private native long nativeCreate(long director);

    private native long nativeGetScriptBridge(long ptr);

    private native void nativeCleanStack(long ptr);

    private native void nativeExecuteString(long ptr, String script);

    private native void nativeExecuteScriptFile(long ptr, String scriptFile);
private native long nativeGetLuaState(long ptr);

    private native void nativeStartGameScriptFile(long ptr, String scriptFile,
                                                  String argument);

    private native void nativeSetSectetKey(long ptr, String key);

    private final static String TAG = "XELuaEngine_";

    /**
     * Native engine handle; 0 before a successful create or after release, and tested by each
     * public method except release.
     */
    private long mPointer;
    /**
     * Lazily created bridge wrapping the native bridge pointer; null until getScriptBridge
     * succeeds.
     */
    private LuaScriptBridge mLuaScriptBridge;
    private final XEDirector director;
}
