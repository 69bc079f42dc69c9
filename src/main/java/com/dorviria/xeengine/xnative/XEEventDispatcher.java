package com.dorviria.xeengine.xnative;

/**
 * The engine's native event dispatcher handle.
 */
public final class XEEventDispatcher extends XEJNC {
    public XEEventDispatcher(XEDirector director, long pointer) {
        super(director, pointer);
    }
}
