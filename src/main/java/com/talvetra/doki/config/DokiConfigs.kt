package com.talvetra.doki.config

import android.content.Context
import java.io.File

/**
 * Where the doki filters keep the resources they unpack.
 */
object DokiConfigs {
    private const val INTERNAL_RESOURCE_DIR = "doki"

    /** The app's private files folder for the built-in filter resources (created if missing). */
    @JvmStatic
    fun getInternalResourceHome(context: Context): File {
        val dir = File(context.filesDir, INTERNAL_RESOURCE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
