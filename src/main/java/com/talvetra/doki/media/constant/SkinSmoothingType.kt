/*
 * Two fixed Int codes: 0 means preview and 1 means capture.
 */
package com.talvetra.doki.media.constant

object SkinSmoothingType {
    val TYPE_PREVIEW = 0
    var TYPE_CAPTURE = 1
        private set
}
