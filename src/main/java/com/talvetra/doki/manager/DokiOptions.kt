/*
 * Single-bit flags for DokiFilterBuilder.openFilterOptions; ALL ORs the six effect bits into
 * 0x003F, and NIL sets none of them.
 */
package com.talvetra.doki.manager

class DokiOptions {
    companion object {
        const val NIL = 0x0000
        const val MAKE_UP = 0x0001
        const val FACE_WARP = 0x0002
        const val SKIN_SMOOTH = 0x0004
        const val SKIN_WHITENING = 0x0008
        const val IMAGE_ADJUST = 0x0010
        const val BACKGROUND_BLUR = 0x0020

        const val ALL = MAKE_UP or FACE_WARP or SKIN_SMOOTH or SKIN_WHITENING or IMAGE_ADJUST or BACKGROUND_BLUR
    }
}
