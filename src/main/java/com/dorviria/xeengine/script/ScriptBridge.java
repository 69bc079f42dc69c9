package com.dorviria.xeengine.script;

import com.dorviria.xeengine.xnative.XEDirector;

/**
 * Native handle of a script engine's bridge to Java, used on the director's render thread.
 */
public abstract class ScriptBridge {
    private long pointer;
    private XEDirector director;

    protected ScriptBridge(long pointer, XEDirector director) {
        this.pointer = pointer;
        this.director = director;
    }

    public long getPointer() {
        return pointer;
    }

    protected XEDirector getDirector() {
        return director;
    }

    public void release() {
        pointer = 0;
        director = null;
    }
}
