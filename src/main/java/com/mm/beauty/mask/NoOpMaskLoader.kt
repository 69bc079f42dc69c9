/*
 * Loader used when mask loading is not enabled: every call returns without doing anything, so
 * callbacks passed to loadMask are never invoked.
 */
package com.mm.beauty.mask

import com.galravan.beauty.module.sticker.MaskLoadCallback
import com.mm.beauty.sticker.StickerOwner
import com.dorviria.mcamera.mask.StickerAdjustExtFilter
import java.io.File

class NoOpMaskLoader(mStickerAdjustExtFilter: StickerAdjustExtFilter) : MaskLoader {
    override fun loadMask(faceMaskFilePath: File, callback: MaskLoadCallback, faceExpressionDetectStatusCallBack: StickerOwner) {}
    override fun clear() {}
    override fun release() {}
}
