/*
 * Contract for loading a face mask file onto a filter, removing loaded masks, and freeing the
 * loader's resources.
 */
package com.mm.beauty.mask

import com.galravan.beauty.module.sticker.MaskLoadCallback
import com.mm.beauty.sticker.StickerOwner
import java.io.File

interface MaskLoader {
    fun loadMask(faceMaskFilePath: File, callback: MaskLoadCallback, faceExpressionDetectStatusCallBack: StickerOwner)
    fun clear()
    fun release()
}
