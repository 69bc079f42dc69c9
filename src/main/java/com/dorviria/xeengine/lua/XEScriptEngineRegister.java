package com.dorviria.xeengine.lua;

/**
 * A module that registers itself on the engine's native Lua state.
 */
public interface XEScriptEngineRegister {
    void register(long luaState);
}
