/*
 * Lua form of ScriptBridge, which passes the native pointer and director to the base class.
 */
package com.dorviria.xeengine.lua;

import com.dorviria.xeengine.script.ScriptBridge;
import com.dorviria.xeengine.xnative.XEDirector;

/**
 * The Lua engine's bridge handle.
 */
public final class LuaScriptBridge extends ScriptBridge {
    public LuaScriptBridge(long pointer, XEDirector director) {
        super(pointer, director);
    }
}
