/*
 * Decides whether an unpacked resource folder can be reused. recordModify snapshots the folder
 * time, each subfolder time and the resource version; simpleCheckInternalResource compares against
 * that snapshot and returns false on any difference.
 */
package com.talvetra.doki.filter

import android.content.Context
import android.text.TextUtils

import com.core.glcore.util.PreferenceUtil
import com.mm.mmutil.FileUtil

import java.io.File
import java.io.FileFilter

import org.json.JSONObject

object DokiResourceManager {

    private var resourceVersion = 1
    private var resourceVersionKey = "DokiResourceVersionKey"

    private var ltFileName = "LM"

    private var rootName = "dir"

    private val sDirFilter = FileFilter { pathname -> pathname.isDirectory }

    @Throws(Exception::class)
    fun recordModify(context: Context, dir: File) {
        // Truncated to whole seconds, e.g. 12345678 ms becomes 12345000; the same value is stored
        // and set on the folder, so the check compares equal values.
        val modifyTime = System.currentTimeMillis() / 1000 * 1000
        val files = dir.listFiles(sDirFilter)
        // 记录当前文件的modifyTime
        val jsonObject = JSONObject()
        jsonObject.putOpt(rootName, modifyTime)
        // Only subdirectories are recorded, keyed by name; the snapshot file is a plain file, so
        // the directory filter also keeps it out of the later count.
        for (file in files) file?.let { jsonObject.putOpt(it.name, it.lastModified()) }
        val tempFile = File(dir, ltFileName)
        if (!tempFile.exists()) tempFile.createNewFile()
        FileUtil.writeStr(tempFile, jsonObject.toString())
        // Set after the snapshot file is written, since creating a file inside the folder updates
        // the folder's own modify time.
        dir.setLastModified(modifyTime)

        PreferenceUtil.getEditor(context).putInt(resourceVersionKey, resourceVersion).commit()
    }

    /**
     * 简单的文件夹check，这里不对文件夹内具体文件进行检测
     */
    fun simpleCheckInternalResource(context: Context, targetFile: File): Boolean {
        // resource版本不同
        var resourceVersionLast = PreferenceUtil.getDefault(context).getInt(resourceVersionKey, -1)
        // A missing preference reads as -1, so a folder never recorded by recordModify fails here.
        if (resourceVersionLast != resourceVersion) return false
        if (!com.core.glcore.util.FileUtil.exist(targetFile.absolutePath)) return false
        val files = targetFile.listFiles()
        if (files == null || files.size <= 0) return false
        val tempFile = File(targetFile, ltFileName)
        if (!tempFile.exists() || tempFile.length() <= 0) return false
        try {
            val value = FileUtil.readStr(tempFile)
            if (TextUtils.isEmpty(value)) {
                return false
            }
            val jsonObject = JSONObject(value)
            // 比较第一次记录的时间和目前文件夹的modifyTime
            val modifyTime = jsonObject.optLong(rootName)
            if (modifyTime != targetFile.lastModified()) {
                return false
            }
            //比较第一次记录的文件个数
            jsonObject.remove(rootName)
            // The remaining keys are the recorded subfolders; their count must equal the current
            // subfolder count, so added or removed subfolders fail.
            val records = jsonObject.length()
            // 文件夹文件个数(子文件夹)
            val dirFiles = targetFile.listFiles(sDirFilter)
            val dirFileCount = if (dirFiles == null) 0 else dirFiles.size
            if (dirFileCount != records) {
                return false
            }
            if (records == 0 && dirFileCount == records) {
                return true
            }
            // 遍历 checkmoidfyTime
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val file = File(targetFile, key)
                // A subfolder passes only if it still exists, is a directory and has exactly the
                // recorded modify time.
                if (!(file.exists() && file.isDirectory && jsonObject.optLong(key) == file.lastModified())) {
                    // 有文件被修改
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }

    }
}
