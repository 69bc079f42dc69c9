/*
 * Wraps one native scene-filter object and forwards scene loading, camera, recording, placement
 * and timeline calls to it. Each setter puts its native call in a Runnable handed to the
 * director's queue, so it runs later on whatever thread drains that queue, and is silently dropped
 * if the director is gone. getActorLocationFrame is the exception: it calls native code at once on
 * the caller's thread.
 */
package com.dorviria.xeengine.xnative;

public final class XESceneFilterManager extends XEJNC{

    protected XESceneFilterManager(XEDirector x, long pointer) {
        super(x, pointer);
    }

    public void loadSceneWithId(final String scenePath, final String sceneID){
        // The pointer is read through getPointer() when the task runs, not when it is queued, so a
        // release() in between hands the native call 0.
        queue(new Runnable() {
            @Override
            public void run() {
                nativeLoadSceneWithId(getPointer(), scenePath, sceneID);
            }
        });
    }

    public void setFrontCamera(final boolean frontCamera){
        queue(new Runnable() {
            @Override
            public void run() {
                nativeRotateCamera(getPointer(), frontCamera);
            }
        });
    }

    public void setBeginRecord(final boolean beginRecord){
        queue(new Runnable() {
            @Override
            public void run() {
                nativeEnabledRecoreding(getPointer(), beginRecord);
            }
        });
    }

    public void unloadScene(final String sceneId){
        queue(new Runnable() {
            @Override
            public void run() {
                nativeUnloadScene(getPointer(), sceneId);
            }
        });
    }

    public void updateRelationLocation(final float[] rFrame,final String sceneId){
        // Rejects a null frame or one with fewer than four values before queuing; the array
        // reference itself is captured, so changes the caller makes before the task runs are what
        // the native code sees.
        if (rFrame == null || rFrame.length < 4)
            return;
        queue(new Runnable() {
            @Override
            public void run() {
                nativeUpdateRelationLocationFrame(getPointer(), rFrame, sceneId);
            }
        });
    }

    public void updateRelationLocationWithTrackId(final int trackid,final float[] rFrame,final String sceneId){
        // Same four-value check as updateRelationLocation; trackid is passed through unchanged.
        if (rFrame == null || rFrame.length < 4)
            return;
        queue(new Runnable() {
            @Override
            public void run() {
                nativeUpdateRelationLocationFrameWithTrackId(getPointer(), trackid, rFrame, sceneId);
            }
        });
    }

    public void tickTimeLineAndFrameSequence(final float dt,final int frame,final String sceneId){
        queue(new Runnable() {
            @Override
            public void run() {
                nativeTickTimeLineAndFrameSequence(getPointer(), dt, frame, sceneId);
            }
        });
    }

    public float[] getActorLocationFrame(final String sceneId){
        // Not queued: runs synchronously on the caller's thread and returns whatever array the
        // native side gives.
        return nativeGetActorLocationFrame(getPointer(), sceneId);
    }

    private native void nativeLoadSceneWithId(long pointer,String scenePath,String sceneID);

    private native void nativeRotateCamera(long pointer,boolean isFront);

    private native void nativeEnabledRecoreding(long pointer,boolean beginRecord);

    private native void nativeUnloadScene(long pointer,String sceneId);

    private native float[] nativeGetActorLocationFrame(long pointer,String sceneId);

    private native void nativeUpdateRelationLocationFrame(long pointer,float[] rFrame,String sceneId);

    private native void nativeUpdateRelationLocationFrameWithTrackId(long pointer,int trackid,float[] rFrame,String sceneId);

    private native void nativeTickTimeLineAndFrameSequence(long pointer,float dt,int frame,String sceneId);
}
