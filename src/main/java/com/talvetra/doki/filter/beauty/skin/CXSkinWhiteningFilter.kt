package com.talvetra.doki.filter.beauty.skin

import android.graphics.BitmapFactory
import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.filter.basic.SkinWhiteningInterface

/**
 * The doki group's skin whitening: the whitening filter with its curve and lookup images taken
 * from the app's assets (when present); the strength is the face-warp "skin colour" value.
 */
class CXSkinWhiteningFilter : com.dorviria.mcamera.mask.CXSkinWhiteningFilter(), SkinWhiteningInterface {

    init {
        val context = DokiContextHolder.getAppContext()
        if (context != null) {
            val curve = try {
                context.assets.open(CURVE_ASSET).use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            val lookup = try {
                context.assets.open(LOOKUP_ASSET).use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            setImageBitmap(curve, lookup)
        }
    }

    override fun setIntensity(intensity: Float) {
        setAlpha(intensity)
    }

    companion object {
        const val CURVE_ASSET = "cax_color_enhancement_curve.png"
        const val LOOKUP_ASSET = "cax_color_enhancement_lookup.png"
    }
}
