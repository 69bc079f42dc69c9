package com.talvetra.doki.media.entity;

/**
 * Landmark positions of the reference face, as x,y pairs in 0..1, read from JSON.
 */
public class LandMarksEntity {
    public float[] landmarks;
}
