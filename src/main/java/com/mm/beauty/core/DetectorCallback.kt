package com.mm.beauty.core

import com.galravan.beauty.inter.OnBeautyResourcePreparedListener
import com.talvetra.resdownloader.ResourceCallbackAdapter

/**
 * Reports how preparing the face detector ended, and keeps the answer in [ResourceCache] so that
 * later calls are answered at once.
 */
class DetectorCallback(private val listener: OnBeautyResourcePreparedListener?) : ResourceCallbackAdapter() {

    override fun onSuccess() {
        ResourceCache.detectorReady = true
        listener?.onResult(true)
    }

    override fun onFailed(errno: Int, failReason: String?) {
        ResourceCache.detectorReady = false
        listener?.onResult(false)
    }
}
