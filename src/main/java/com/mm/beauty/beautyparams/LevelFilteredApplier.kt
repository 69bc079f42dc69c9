/*
 * Applies a beauty param only for the modules whose bits are set in level. Bit 0 acknowledges the
 * three skin ids, bit 1 also writes big_eye and thin_face, and bit 2 hands every id to
 * SkinBeautyParamApplier.
 */
package com.mm.beauty.beautyparams

import com.talvetra.doki.media.entity.FaceBeautyParams
import com.mm.beauty.level.GestureMask

class LevelFilteredApplier(val level: Int): BeautyParamApplier {
    /**
     * Level -1 has every bit set, so all three blocks run. Level 0 returns false for every id.
     */
    override fun plus(params: FaceBeautyParams, id: String, param: Float): Boolean {
        var use = false
        // Skin ids only report true here; no field of params is written.
        if (GestureMask.hasFlag(level, GestureMask.MODULE_BIT_0)) {
            when (id) {
                "skin_whitening" -> use = use || true
                "skin_smooth" -> use = use || true
                "ruddy" -> use = use || true
            }
        }
        if (GestureMask.hasFlag(level, GestureMask.MODULE_BIT_1)) {
            when (id) {
                "big_eye" -> {
                    params.eye_size_ = param * BeautyDefaults.bigEyeScale
                    use = true
                }
                "thin_face" -> {
                    params.mm_thin_face_ = param * BeautyDefaults.thinFaceScale
                    use = true
                }
                "skin_whitening" -> use = use || true
                "skin_smooth" -> use = use || true
                "ruddy" -> use = use || true
            }
        }
        if (GestureMask.hasFlag(level, GestureMask.MODULE_BIT_2)) {
            // the full applier runs even when the id was already handled above
            return use or SkinBeautyParamApplier.plus(params, id, param)
        }
        return use
    }
}
