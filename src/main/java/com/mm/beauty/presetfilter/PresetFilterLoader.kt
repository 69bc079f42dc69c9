/*
 * Turns a directory into a preset filter, or null when none can be built.
 */
package com.mm.beauty.presetfilter

import com.dorviria.mcamera.filtermanager.MMPresetFilter
import java.io.File

internal interface PresetFilterLoader {
    fun load(dir: File): MMPresetFilter?
}
