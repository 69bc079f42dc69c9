/*
 * Holds string IDs for makeup details such as blush, lips, pupil and eye parts. Each can be read
 * anywhere but set only inside the object, which never sets them.
 */
package com.talvetra.doki.media.constant

object MakeupDetailID {
    var REMOVE = "remove"
        private set
    var BLUSH = "blush"
        private set
    var FACE_SHADOWS = "face_shadows"
        private set
    var LIPS_2 = "lips_2"
        private set
    var EYE_SPARKLE = "eye_sparkle"
        private set
    var EYE_SHADOW = "eye_shadow"
        private set
    var PUPIL = "pupil"
        private set
    var EYE_BROW = "eye_brow"
        private set
    var EYE_LIDS = "eye_lids"
        private set
}
