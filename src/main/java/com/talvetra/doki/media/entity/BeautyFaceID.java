/*
 * Gathers the string ids of face beauty adjustments as constants in one place; when ids are
 * compared only the string values matter, not the constant names.
 */
package com.talvetra.doki.media.entity;

/**
 * Ids of the beauty features of a face, the same strings the beauty module uses for its types.
 */
public class BeautyFaceID {
    /**
     * The constant name and its value differ: SKIN holds the smoothing id, the same name as the
     * skin_smooth level that LightSkinSmoothGroupFilter reads.
     */
    public static final String SKIN = "skin_smooth";
    /**
     * SKIN_COLOR holds the whitening id, which matches the skin colour value that
     * SkinWhiteningInterface filters take as their strength.
     */
    public static final String SKIN_COLOR = "skin_whitening";
    public static final String NASOLABIAL_FOLDS = "nasolabial_folds";
    public static final String THIN_FACE = "thin_face";
    public static final String JAW_SHAPE = "jaw_shape";
    public static final String CHIN_LENGTH = "chin_length";
    public static final String FOREHEAD = "forehead";
    public static final String SHORTEN_FACE = "shorten_face";
    public static final String FACE_WIDTH = "face_width";
    public static final String EYE_SPARKLE = "eye_sparkle";
    public static final String BIG_EYE = "big_eye";
    public static final String EYE_HEIGHT = "eye_height";
    public static final String EYE_TILT = "eye_tilt";
    public static final String EYE_DISTANCE = "eye_distance";
    /**
     * These are two separate ids, one for the eye area and one for the eyelids.
     */
    public static final String SKIN_SMOOTHING_EYES = "skin_smoothing_eyes";
    public static final String SKIN_SMOOTHING_EYES_LIDS = "skin_smoothing_eyes_lids";
    public static final String NOSE_LIFT = "nose_lift";
    public static final String NOSE_SIZE = "nose_size";
    public static final String NOSE_WIDTH = "nose_width";
    public static final String NOSE_RIDGE_WIDTH = "nose_ridge_width";
    public static final String NOSE_TIP_SIZE = "nose_tip_size";
    public static final String LIP_THICKNESS = "lip_thickness";
    public static final String MOUTH_SIZE = "mouth_size";
    public static final String TEETH_WHITEN = "teeth_whiten";
    public static final String FACE_ILLUMINATION = "face_illumination";
}
