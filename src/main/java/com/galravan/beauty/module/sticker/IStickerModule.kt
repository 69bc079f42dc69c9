package com.galravan.beauty.module.sticker

import com.galravan.beauty.module.IModule
import java.io.File

/**
 * The sticker module: masks drawn on the faces.
 */
interface IStickerModule : IModule {
    fun init(width: Int, height: Int, isFrontCamera: Boolean)

    fun addMaskModel(faceMaskFilePath: File, callback: MaskLoadCallback)

    fun clear()

    /** The render side tells the module the camera facing and the frame size it renders at. */
    fun onParamsSet(isFrontCamera: Boolean, width: Int, height: Int) {
        init(width, height, isFrontCamera)
    }

    /** The camera facing changed; masks are drawn for the new one. */
    fun switchCamera(isFrontCamera: Boolean)
}
