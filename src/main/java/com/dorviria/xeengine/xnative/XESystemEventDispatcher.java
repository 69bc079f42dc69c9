/*
 * Forwards start, resume, pause and end lifecycle events to a native dispatcher. It is built with
 * only a pointer, so it has no director and each call goes straight to native code on the calling
 * thread.
 */
package com.dorviria.xeengine.xnative;

public final class XESystemEventDispatcher extends XEJNC {

    XESystemEventDispatcher(long pointer) {
        super(pointer);
    }

    public void callStart(){
        nativeCallStart(getPointer());
    }

    public void callResume(){
        nativeCallResume(getPointer());
    }

    public void callPause(){
        nativeCallPause(getPointer());
    }

    public void callEnd(){
        nativeCallEnd(getPointer());
    }

    private native void nativeCallStart(long pointer);
    private native void nativeCallResume(long pointer);
    private native void nativeCallPause(long pointer);
    private native void nativeCallEnd(long pointer);
}
