package com.galravan.beautydemo.camera.callback

/**
 * Gets every preview frame of the camera as NV21 bytes.
 */
interface OnPreviewDataCallback {
    fun onPreviewData(byteArray: ByteArray)
}
