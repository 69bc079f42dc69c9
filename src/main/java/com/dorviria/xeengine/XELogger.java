package com.dorviria.xeengine;

import com.dorviria.xeengine.xnative.XEJNC;

/**
 * The engine's native logger handle.
 */
public final class XELogger extends XEJNC {
    public XELogger(long pointer) {
        super(pointer);
    }
}
