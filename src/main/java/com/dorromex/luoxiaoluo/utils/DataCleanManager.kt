/*
 * Empties the app's cache folders depth-first, deleting each child after its own contents; the
 * cache folders themselves stay in place.
 */
package com.dorromex.luoxiaoluo.utils

import android.content.Context
import android.os.Environment
import java.io.File

object DataCleanManager {

    /**
     * Deletes the contents of the app's internal and external cache folders.
     */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    private fun deleteDir(dir: File?) {
        if (dir == null || !dir.isDirectory) {
            return
        }
        dir.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                deleteDir(child)
            }
            // A folder is emptied first because delete() fails on a non-empty directory; a false
            // result is not checked.
            child.delete()
        }
    }
}
