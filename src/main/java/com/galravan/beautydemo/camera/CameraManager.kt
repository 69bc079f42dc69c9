package com.galravan.beautydemo.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Size
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galravan.beautydemo.camera.callback.OnPreviewDataCallback

/**
 * Runs a camera on the given handler's thread (open, preview, stop and release are posted there
 * in call order) and asks for the camera permission.
 */
class CameraManager(private val handler: Handler, private val camera: ICamera) {
    private var activity: Activity? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    /** True when the permission is already granted; otherwise asks for it. */
    fun checkAndRequestPermission(requestCode: Int): Boolean {
        val a = activity ?: return false
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(a, arrayOf(Manifest.permission.CAMERA), requestCode)
        return false
    }

    /** True when the answer to our request grants the camera permission. */
    fun checkPersmissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) return false
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.CAMERA) {
                return i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
            }
        }
        return false
    }

    fun open(front: Boolean) {
        handler.post { camera.open(front) }
    }

    fun setPreviewSize(size: Size) {
        handler.post { camera.setPreviewSize(size) }
    }

    fun setPreviewFps(min: Int, max: Int) {
        handler.post { camera.setPreviewFps(min, max) }
    }

    fun preview(surfaceTexture: SurfaceTexture, callback: OnPreviewDataCallback) {
        handler.post { camera.preview(surfaceTexture, callback) }
    }

    fun getPreviewSize(): Size? = camera.getPreviewSize()

    fun getOrientation(cameraId: Int): Int = camera.getOrientation(cameraId)

    fun getCurrentCameraId(): Int = camera.getCurrentCameraId()

    fun getCameraRotation(): Int = camera.getCameraRotation()

    fun stopPreview() {
        handler.post { camera.stopPreview() }
    }

    fun release(callBack: ICamera.ReleaseCallBack?) {
        handler.post { camera.release(callBack) }
    }
}
