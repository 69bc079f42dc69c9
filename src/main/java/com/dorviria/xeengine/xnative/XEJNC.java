/*
 * Holds a native handle as a long and, optionally, the XEDirector whose event queue runs work for
 * it; subclasses pass getPointer() into their native methods. The pointer-only constructor leaves
 * the director null, so queue calls drop their task and isRunning reports false. release() zeroes
 * the handle and drops the director, after which nativePointerIsNull() returns true.
 */
package com.dorviria.xeengine.xnative;

public abstract class XEJNC {

    private long mPointer;
    private XEDirector mXEDirector;

    XEJNC(XEDirector director,long pointer){
        if (null == director)
            throw new NullPointerException("XEJNC init on a null director");
        if (0 == pointer)
            throw new NullPointerException("XEJNC init on a null native pointer");
        mXEDirector = director;
        mPointer = pointer;
    }

    protected XEJNC(long pointer){
        if (0 == pointer)
            throw new NullPointerException("XEJNC init on a null native pointer");
        mPointer = pointer;
    }

    synchronized boolean isRunning(){
        if (mXEDirector != null)
            return mXEDirector.isRunning();
        return false;
    }

    synchronized void queue(Runnable run){
        if (mXEDirector != null)
            mXEDirector.queueEvent(run);
    }

    protected void queue(Runnable run,int delayTime){
        // not synchronized: read the field once so a concurrent release() can't null it between check and use
        XEDirector director = mXEDirector;
        if (director != null)
            director.queueEvent(run,delayTime);
    }

    protected XEDirector getXEDirector(){
        return mXEDirector;
    }

    protected long getPointer() {
        return mPointer;
    }

    protected boolean nativePointerIsNull(){
        return mPointer == 0;
    }

    /**
     * Synchronized with isRunning and the one-argument queue, so those methods see both fields
     * cleared together and never only one of them.
     */
    public synchronized void release(){
        mPointer = 0;
        mXEDirector = null;
    }
}
