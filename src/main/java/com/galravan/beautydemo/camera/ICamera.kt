package com.galravan.beautydemo.camera

import android.graphics.SurfaceTexture
import android.util.Size
import com.galravan.beautydemo.camera.callback.OnPreviewDataCallback

/**
 * A camera that previews into a SurfaceTexture and hands out the preview frames.
 */
interface ICamera {
    /** Opens the front (true) or back camera; false when it can't be opened. */
    fun open(front: Boolean): Boolean

    fun setPreviewSize(size: Size)

    fun setPreviewFps(min: Int, max: Int)

    fun preview(surfaceTexture: SurfaceTexture, callback: OnPreviewDataCallback)

    /** The preview size in use, null while no camera is open. */
    fun getPreviewSize(): Size?

    /** How far the sensor image of a camera is turned from the screen, in degrees. */
    fun getOrientation(cameraId: Int): Int

    fun getCurrentCameraId(): Int

    /** The rotation the frames need to stand upright. */
    fun getCameraRotation(): Int

    fun stopPreview()

    fun release(callBack: ReleaseCallBack?)

    interface ReleaseCallBack {
        fun onCameraRelease()
    }
}
