/*
 * Chooses the folder loader when the held level has flag 8 set, otherwise the null loader.
 */
package com.mm.beauty.presetfilter

import com.mm.beauty.level.GestureMask
import com.mm.beauty.level.LevelHolder

internal object PresetLoaderFactory : LevelHolder() {

    fun createLoader(): PresetFilterLoader {
        return if (GestureMask.hasFlag(level, 8)) {
            FolderPresetLoader()
        } else NullPresetLoader()
    }
}
