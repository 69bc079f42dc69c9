/*
 * Builds a MakeUp from a folder whose subfolders are its layers, and tracks one intensity value.
 * setMakeup replaces the whole layer list, clearMakeup empties it and zeroes the value, and
 * setMakeupIntensity changes only the value.
 */
package com.talvetra.doki.config

import com.core.glcore.util.FileUtil
import com.core.glcore.util.JsonUtil
import com.talvetra.doki.media.entity.MakeMetaData
import com.talvetra.doki.media.entity.MakeUp
import com.talvetra.doki.media.entity.MakeupLayer

import java.io.File

class MakeupConfig : IMakeupConfig {
    override val makeup: MakeUp = MakeUp()


    /**
     * Each subdirectory except __MACOSX becomes one layer, in listFiles order, which File does not
     * guarantee; plain files are skipped. For /m holding lip/, __MACOSX/ and a.png, one layer lip
     * with path /m/lip/ results.
     */
    override fun setMakeup(sourcePath: String) {
        val authorFile = File(sourcePath)
        val layerIds = mutableListOf<String>()
        val listFiles = authorFile.listFiles()
        for (file in listFiles) {
            if (file == null || !file.isDirectory) {
                continue
            }
            if ("__MACOSX" == file.name) {
                continue
            }
            layerIds.add(file.name)
        }
        val mapToMap =
            layerIds.map { buildMakeupLayer(it, authorFile.absolutePath + File.separator + it + File.separator) }
        makeup.layersList.clear()
        makeup.layersList.addAll(mapToMap)
    }

    /**
     * The path ends with a separator, and File(path, name) resolves metadata.json inside the layer
     * folder; every layer gets maxValue 0.5.
     */
    private fun buildMakeupLayer(id: String, path: String): MakeupLayer {
        val layer = MakeupLayer()
        layer.id = id
        layer.path = path
        val metaDataPath = File(path, "metadata.json")
        layer.metaData = JsonUtil.getInstance()
            .fromJson(FileUtil.readString(metaDataPath), MakeMetaData::class.java)
        layer.maxValue = 0.5f
        return layer
    }

    override fun setMakeupIntensity(intensity: Float) {
        makeup.value = intensity
    }

    override fun clearMakeup() {
        makeup.layersList.clear()
        makeup.value = 0f
    }
}
