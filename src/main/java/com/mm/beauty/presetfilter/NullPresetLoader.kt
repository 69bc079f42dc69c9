/*
 * Loader that never yields a preset, so every lookup directory gets a plain NormalFilter.
 */
package com.mm.beauty.presetfilter

import com.dorviria.mcamera.filtermanager.MMPresetFilter
import java.io.File

internal class NullPresetLoader : PresetFilterLoader {
    override fun load(dir: File): MMPresetFilter? {
        return null
    }
}
