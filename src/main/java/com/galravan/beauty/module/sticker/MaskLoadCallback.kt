package com.galravan.beauty.module.sticker

import com.dorviria.mcamera.mask.MaskModel

/**
 * Told when a sticker mask has been loaded (null when it could not be).
 */
interface MaskLoadCallback {
    fun onMaskLoadSuccess(model: MaskModel?)
}
