/*
 * Chooses which mask loader a sticker filter gets, based on the level inherited from LevelHolder.
 */
package com.mm.beauty.mask

import com.mm.beauty.level.GestureMask
import com.mm.beauty.level.LevelHolder
import com.dorviria.mcamera.mask.StickerAdjustExtFilter

/**
 * The level comes from LevelHolder and is read again on every createLoader call.
 */
object MaskLoaderFactory : LevelHolder() {

    // Flag 16 or 32 enables mask loading; flag 32 also enables gesture support
    fun createLoader(mStickerAdjustExtFilter: StickerAdjustExtFilter): MaskLoader = when {
        GestureMask.hasFlag(level, 16) ||
            GestureMask.hasFlag(level, 32) ->
            ModelMaskLoader(mStickerAdjustExtFilter, GestureMask.hasFlag(level, 32))
        else -> NoOpMaskLoader(mStickerAdjustExtFilter)
    }
}
