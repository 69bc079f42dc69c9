/*
 * Holds one detected gesture: a type label, its score and a bounds array, exposed through plain
 * getters.
 */
package com.dorviria.xeengine.cv.bean;

public class XEGestureInfo {
    public String type;

    public float score;

    public float[] bounds;

    public String getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

    public float[] getBounds() {
        return bounds;
    }
}
