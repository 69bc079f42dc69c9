/*
 * Holds PNG file names as string constants, grouped into blend lookup tables, color enhancement
 * images, face, lip and tooth masks, and other masks. Each is a var with a private setter, so
 * other code can read it but not reassign it. Nothing inside the object assigns them, so they keep
 * these values.
 */
package com.talvetra.doki.media.constant

object InternalResource {
    // 美妆 合并 LookupTable
    var BLEND_LOOKUP_TABLE_L = "blend_lookup_table_l.png"
        private set
    var BLEND_LOOKUP_TABLE = "blend_lookup_table.png"
        private set

    var CX_COLOR_ENHANCEMENT_CURVE = "CXColorEnhancementCurve.png"
        private set
    var CX_COLOR_ENHANCEMENT_LOOKUP = "CXColorEnhancementLookup.png"
        private set
    var CX_COLOR_ENHANCEMENT_LOOKUP_X = "CXColorEnhancementLookupX.png"
        private set

    var CX_FACE_DEFECTS_MASK = "face_defects_mask.png"
        private set
    var CX_FACE_MASK_137 = "face_mask_137.png"
        private set
    var CX_FACESHADOW_MASK = "faceshadow_mask.png"
        private set
    var LIPS_MASK_137 = "lips_mask_137.png"
        private set
    var LIPS_MASK_YC_137 = "lips_mask_yc_137.png"
        private set
    var TOOTH_MASK_137 = "tooth_mask_137.png"
        private set
    var LIPS_HIGHLIGHT_MASK = "lips_highlight_mask.png"
        private set

    var SKIN_SMOOTHING_MASK = "skin_smoothing_mask.png"
        private set
    var TEETH_WHITEN_MASK = "teeth_whiten_mask.png"
        private set
    var LOOKUP_TABLE_TW = "lookup_table.tw.png"
        private set
    var PUPIL_LOOKUP_MASK = "pupil_lookup_mask.png"
        private set

    var QUHEI = "quhei.png"
        private set
    /**
     * This is a raw string literal, which has no escapes, so its value is a plain file name like
     * the others.
     */
    var SKIN_Q_MASK_2 = """skin_q_mask_2.png"""
        private set

    var PUPIL_MASK = "pupil_mask.png"
        private set
    var FACE_MASK = "face_mask.png"
        private set

}
