/*
 * Unpacks the bundled internal resource zip from assets into the resource home and returns file
 * paths inside it. configInternalResource skips unpacking when the snapshot check passes;
 * otherwise it copies the zip out, decompresses it and records a new snapshot. The loaders compute
 * their paths from the app context on each call.
 */
package com.talvetra.doki.filter

import android.content.Context
import android.util.Log

import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.config.DokiConfigs
import com.talvetra.doki.media.constant.InternalResource
import com.talvetra.doki.media.constant.MediaConstants

import java.io.File
import java.lang.ref.WeakReference

object FilterResourceLoadHelper {

    /**
     * doki内部资源解压
     */
    fun configInternalResource(context: Context) {
        val assertsFilePath = MediaConstants.INTERNAL_NAME + File.separator + MediaConstants.INTERNAL_RESOURCE + ".zip"
        val zipFile = DokiConfigs.getInternalResourceHome(context).absolutePath + File.separator + MediaConstants.INTERNAL_RESOURCE + ".zip"
        val targetFilePath = DokiConfigs.getInternalResourceHome(context).absolutePath + File.separator + MediaConstants.INTERNAL_RESOURCE

        // 1、目录下文件检测 2、记录文件夹磁盘修改时间  3、统计目录创建的文件夹&末次修改的文件夹
        if (DokiResourceManager.simpleCheckInternalResource(context, File(targetFilePath))) {
            return
        }
        // A leftover zip from an earlier run is removed so the copy writes a fresh file.
        if (com.core.glcore.util.FileUtil.exist(zipFile)) {
            com.core.glcore.util.FileUtil.deleteFile(zipFile)
        }
        //文件不存在，copy和解压
        com.core.glcore.util.FileUtil.copyAssertFileToSDcard(
            WeakReference(context),
            assertsFilePath,
            zipFile
        )
        try {
            // The snapshot is recorded only after a successful decompress, so an interrupted
            // unpack is redone on the next call.
            com.core.glcore.util.FileUtil.ZipUtil.decompress(zipFile, targetFilePath)
            // 写入最后记录
            DokiResourceManager.recordModify(context, File(targetFilePath))
        } catch (e: Exception) {
            Log.e("FilterResourceLoadHelper", "decompress internal resource failed", e)
            // 解压失败时清除不完整的目录，下次重新解压
            File(targetFilePath).deleteRecursively()
        }

    }

    /**
     * Recomputed on each access from the application context held by DokiContextHolder, so it
     * follows the current resource home.
     */
    private val internalResource: File
        get() {
            val home = DokiConfigs.getInternalResourceHome(DokiContextHolder.getAppContext())
            return File(home, MediaConstants.INTERNAL_RESOURCE)
        }

    /**
     * Returns four paths in a fixed order without checking that the folder or files exist.
     */
    fun loadLipStickResource(): MutableList<String> {
        val home = internalResource
        val result = mutableListOf<String>()
        if (home == null) {
            return result
        }
        result.add(home.absolutePath + File.separator + InternalResource.LIPS_MASK_137)
        result.add(home.absolutePath + File.separator + InternalResource.LIPS_MASK_YC_137)
        result.add(home.absolutePath + File.separator + InternalResource.TOOTH_MASK_137)
        result.add(home.absolutePath + File.separator + InternalResource.LIPS_HIGHLIGHT_MASK)
        return result
    }

    /**
     * Like loadLipStickResource, returns two paths in a fixed order without an existence check.
     */
    fun loadEyesAreaResource(): MutableList<String> {
        val home = internalResource
        val result = mutableListOf<String>()
        if (home == null) {
            return result
        }
        result.add(home.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE)
        result.add(home.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE_L)
        return result
    }

    fun loadSkinWhiteningResource(): MutableList<String> {
        val home = internalResource
        val result = mutableListOf<String>()
        // Unlike the other loaders, this returns an empty list when the resource folder is
        // missing, e.g. before configInternalResource has unpacked it.
        if (!home.exists()) {
            return result
        }
        result.add(home.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_CURVE)
        result.add(home.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_LOOKUP)
        return result
    }

}
