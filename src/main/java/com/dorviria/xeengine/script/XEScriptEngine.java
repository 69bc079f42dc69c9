/*
 * What a director-run script engine offers: running script text or files, starting a game script
 * with or without an argument, registering native modules, and exposing its bridge and native
 * handle.
 */
package com.dorviria.xeengine.script;

import com.dorviria.xeengine.lua.XEScriptEngineRegister;

/**
 * A script engine run by the director.
 */
public interface XEScriptEngine {
    ScriptBridge getScriptBridge();

    void release();

    long getNative();

    void setSecretKey(String key);

    void executeScriptString(String script);

    void startGameScriptFile(String script);

    void startGameScriptFile(String scriptFile, String argument);

    void cleanStack();

    void registerModule(XEScriptEngineRegister module);

    void executeScriptFile(String scriptFile);
}
