package com.core.glcore.util;

/**
 * Body landmarks of one frame: for each body, x/y pairs of its joints, and how many bodies.
 */
public class BodyLandData {
    public float[][] bodyLandmarks;
    public int bodyCount;
}
