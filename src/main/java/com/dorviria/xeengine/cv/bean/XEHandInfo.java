/*
 * Groups one hand's joint landmarks, recognised gestures and a float array of 3D parameters; the
 * getters return the public lists and array themselves, not copies.
 */
package com.dorviria.xeengine.cv.bean;

import java.util.ArrayList;

public class XEHandInfo {
    public ArrayList<XEJointInfo> landmarks;
    public ArrayList<XEGestureInfo> gestures;

    public float[] params3D;

    public float[] getParams3D() {
        return params3D;
    }

    public ArrayList<XEJointInfo> getLandmarks() {
        return landmarks;
    }

    public ArrayList<XEGestureInfo> getGestures() {
        return gestures;
    }
}
