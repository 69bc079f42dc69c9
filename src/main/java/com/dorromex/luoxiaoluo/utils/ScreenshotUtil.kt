package com.dorromex.luoxiaoluo.utils

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View

object ScreenshotUtil {

    /**
     * Draws view into a bitmap and saves it as a JPEG in the device's pictures (MediaStore).
     * Returns false when the view has no size yet or the picture could not be written.
     */
    @JvmStatic
    fun saveScreenshotFromView(view: View, activity: Activity): Boolean {
        if (view.width <= 0 || view.height <= 0) {
            return false
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "screenshot_${System.currentTimeMillis()}.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        return try {
            val resolver = activity.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            bitmap.recycle()
        }
    }
}
