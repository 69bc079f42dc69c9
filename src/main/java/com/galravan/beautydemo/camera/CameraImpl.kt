/*
 * Drives one platform Camera at a time. open releases any previous camera and opens the first
 * camera of the wanted facing. setPreviewSize and setPreviewFps record the request and apply what
 * the device supports. preview sends NV21 frames into a SurfaceTexture and to a callback through
 * two recycled buffers. The requested size survives release, so preview after a reopen applies it
 * again. No locks are used; CameraManager calls it from one handler thread.
 */
package com.galravan.beautydemo.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.util.Size
import com.galravan.beautydemo.camera.callback.OnPreviewDataCallback

/**
 * [ICamera] over the platform camera: NV21 preview into a SurfaceTexture, frames delivered
 * through reused callback buffers.
 */
class CameraImpl : ICamera {
    private var camera: Camera? = null
    private var cameraId = 0
    private var previewSize: Size? = null
    private var wantedSize: Size? = null
    private var fpsRange: IntArray? = null

    override fun open(front: Boolean): Boolean {
        // Releasing first means at most one camera is held and the old preview size is forgotten.
        release(null)
        val facing = if (front) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        // Stays 0 when no camera has the wanted facing, so camera 0 is opened instead.
        var id = 0
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == facing) {
                id = i
                break
            }
        }
        return try {
            camera = Camera.open(id)
            cameraId = id
            true
        } catch (e: RuntimeException) {
            Log.e(TAG, "open camera $id failed", e)
            // A failed open leaves no camera, so the other calls return early.
            camera = null
            false
        }
    }

    override fun setPreviewSize(size: Size) {
        wantedSize = size
        val c = camera ?: return
        val params = c.parameters
        val supported = params.supportedPreviewSizes
        // Picks the supported size closest by summed width and height distance. For a 1280x720
        // request, 1280x960 scores 240 and 1920x1080 scores 1000, so 1280x960 wins.
        val best = supported?.minByOrNull {
            Math.abs(it.width - size.width) + Math.abs(it.height - size.height)
        }
        // With no supported list the requested size is set as given.
        val width = best?.width ?: size.width
        val height = best?.height ?: size.height
        params.setPreviewSize(width, height)
        params.previewFormat = ImageFormat.NV21
        c.parameters = params
        previewSize = Size(width, height)
    }

    override fun setPreviewFps(min: Int, max: Int) {
        // Platform fps ranges are scaled by 1000, so 15 to 30 becomes 15000 to 30000.
        fpsRange = intArrayOf(min * 1000, max * 1000)
        val c = camera ?: return
        val params = c.parameters
        // Takes the first supported range that covers the request. For 15 to 30, [15000,15000]
        // fails and [7000,30000] is chosen; with no match the parameters are left unchanged.
        val range = params.supportedPreviewFpsRange?.firstOrNull { it[0] <= min * 1000 && it[1] >= max * 1000 }
        if (range != null) {
            params.setPreviewFpsRange(range[0], range[1])
            c.parameters = params
        }
    }

    override fun preview(surfaceTexture: SurfaceTexture, callback: OnPreviewDataCallback) {
        val c = camera ?: return
        // Uses the applied size, or applies the remembered request after a reopen, and returns
        // without preview when neither exists.
        val size = previewSize ?: wantedSize?.let { setPreviewSize(it); previewSize } ?: return
        c.setPreviewTexture(surfaceTexture)
        // NV21 has 12 bits per pixel, so 1280x720 needs 1,382,400 bytes.
        val bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        // Two buffers let the camera fill one while the callback handles the other.
        c.addCallbackBuffer(ByteArray(bufferSize))
        c.addCallbackBuffer(ByteArray(bufferSize))
        c.setPreviewCallbackWithBuffer { data, cam ->
            if (data != null) {
                callback.onPreviewData(data)
                // The buffer goes back to the camera right after the callback, so its contents are
                // overwritten later and must not be kept.
                cam?.addCallbackBuffer(data)
            }
        }
        c.startPreview()
    }

    /**
     * Reported as null while no camera is open.
     */
    override fun getPreviewSize(): Size? = if (camera != null) previewSize else null

    override fun getOrientation(cameraId: Int): Int {
        // An id outside the device's cameras yields 0.
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) return 0
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info.orientation
    }

    override fun getCurrentCameraId(): Int = cameraId

    override fun getCameraRotation(): Int = getOrientation(cameraId)

    override fun stopPreview() {
        camera?.let {
            // The frame callback is detached before the preview stops.
            it.setPreviewCallbackWithBuffer(null)
            it.stopPreview()
        }
    }

    override fun release(callBack: ICamera.ReleaseCallBack?) {
        camera?.let {
            it.setPreviewCallbackWithBuffer(null)
            it.stopPreview()
            it.release()
        }
        // Fields are reset and the callback is called even when no camera was open.
        camera = null
        previewSize = null
        callBack?.onCameraRelease()
    }

    companion object {
        private const val TAG = "CameraImpl"
    }
}
