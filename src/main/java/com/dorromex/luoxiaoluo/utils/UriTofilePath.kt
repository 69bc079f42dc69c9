package com.dorromex.luoxiaoluo.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriTofilePath {

    /**
     * The file path behind uri: a file:// or bare path as is; a content:// uri through its DATA
     * column, or, when the provider has none, a copy in the app's cache folder.
     */
    @JvmStatic
    fun getAbsoluteImagePath(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) {
            return null
        }
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(index)
                    if (!path.isNullOrEmpty()) {
                        return path
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return try {
            val name = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            val type = context.contentResolver.getType(uri)
            val ext = when {
                name.contains(".") -> ""
                type == null -> ""
                else -> "." + type.substringAfter('/')
            }
            val file = File(context.cacheDir, "${System.currentTimeMillis()}_$name$ext")
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
