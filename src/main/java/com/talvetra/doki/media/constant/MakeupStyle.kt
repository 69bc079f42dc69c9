/*
 * Holds string keys for makeup types plus a default child age. All of them are read-only outside
 * the object and never reassigned inside it.
 */
package com.talvetra.doki.media.constant

/**
 * 美妆参数
 */
object MakeupStyle {
    var MAKEUP_TYPE_FACE_BLEND = "makeup_type_blend" //脸部混合
        private set
    /**
     * Its value begins with make_type rather than the makeup_type prefix that the other keys
     * share.
     */
    var MAKEUP_TYPE_EYE_SPARKLE = "make_type_eye_sparkle"
        private set
    //妆容类型：眼影阴影
    var MAKEUP_TYPE_SHADOW_BLEND = "makeup_type_shadow_blend"
        private set
    //妆容类型：眼线眼毛
    var MAKEUP_TYPE_EYE_BLEND = "makeup_type_eye_blend"
        private set
    //妆容类型：眉毛
    var MAKEUP_TYPE_EYE_BROW = "makeup_type_eye_brow"
        private set
    //妆容类型：口红
    var MAKEUP_TYPE_LIP_STICK = "makeup_type_lip_stick"
        private set
    //妆容类型：瞳孔
    var MAKEUP_TYPE_PUPIL = "makeup_type_pupil"
        private set

    //默认小孩年龄
    var DEFAULT_CHILD_AGE = 10
        private set
}
