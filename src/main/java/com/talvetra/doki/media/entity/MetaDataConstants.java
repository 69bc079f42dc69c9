/*
 * Compile-time String constants, inlined into Java callers. Strings read from metadata are
 * separate objects, so they must be compared with equals, not ==.
 */
package com.talvetra.doki.media.entity;

/**
 * Values found in makeup metadata.
 */
public class MetaDataConstants {
    public static final String TYPE_BLEND = "blend";
    public static final String TYPE_FACE_HIGH_LIGHT_SHADOW = "faceHighlightShadow";
    public static final String TYPE_LIP_STICK = "lipstick";
    public static final String TYPE_EYES_AREA_BLEND = "eyesAreaBlend";
    public static final String TYPE_PUPIL = "pupil";
    public static final String TYPE_PUPIL_BLEND = "pupilBlend";
    public static final String LANDMARK_TYPE_FACE = "face";
}
