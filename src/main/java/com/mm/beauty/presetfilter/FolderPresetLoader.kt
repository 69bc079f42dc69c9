/*
 * Builds a preset filter from a folder: it rejects folders whose path ends in __macosx in any
 * letter case, points the lookup and manifest paths into the folder, and parses the folder's data
 * into the filter.
 */
package com.mm.beauty.presetfilter

import android.text.TextUtils
import com.mm.mmutil.app.AppContext
import com.dorviria.mcamera.filtermanager.MMPresetFilter
import com.dorviria.mcamera.filtermanager.MMPresetFilterStore
import java.io.File

internal class FolderPresetLoader : PresetFilterLoader {

    override fun load(dir: File): MMPresetFilter? {

        dir?.let {
            val filter = MMPresetFilter(AppContext.getContext())

            if (dir.path.toLowerCase().endsWith("__macosx")) {
                return null
            }

            filter.mFilterName = dir.name
            filter.lookupUrl = dir.path + "/lookup.png"
            filter.manifestUrl = dir.path + "/manifest.json"

            // An empty folder name, such as for a root path, marks the files as missing and falls
            // through to return null.
            if (TextUtils.isEmpty(filter.mFilterName)) {
                filter.isFilterFileExist = false
            } else {
                filter.isFilterFileExist = true
                //解析json数据
                MMPresetFilterStore.generateFilter(AppContext.getContext(), dir, filter)
                return filter
            }
        }
        return null

    }
}
