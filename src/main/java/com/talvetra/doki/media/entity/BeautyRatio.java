/*
 * Twenty-five float factors, one per face feature, with no state or methods. Each is a static
 * final primitive with a constant initializer, so it is a compile-time constant that Java callers
 * copy into their own class files. A changed value therefore takes effect in a caller only once
 * that caller is rebuilt.
 */
package com.talvetra.doki.media.entity;

/**
 * Scale from the 0..1 (or -1..1) value a user sets for a feature to the value stored in the face's
 * beauty params. All features take the value as set.
 */
public class BeautyRatio {
    public static final float BEAUTY_FACE_TYPE_BIG_EYES_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_CHIN_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_DERMABRASION_RATIO = 1.0f;
    /**
     * Unlike the other 24 names, this one has no _RATIO suffix, so a search for that suffix finds
     * 24 factors rather than 25.
     */
    public static final float BEAUTY_FACE_TYPE_EYES_LIDS = 1.0f;
    public static final float BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_EYE_BAG_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_FACE_CUT_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_FACE_LIFT_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_FOREHEAD_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_LIP_SIZE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_MANDIBLE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NOSE_POINT_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO = 1.0f;
    public static final float BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO = 1.0f;
    /**
     * Every factor here is 1.0f, so no feature is scaled up or down relative to another.
     */
    public static final float BEAUTY_FACE_TYPE_WHITENING_RATIO = 1.0f;
}
