/*
 * Forwards loaded model paths to the level delegate for the shared detector, then reports overall
 * model readiness to an optional listener.
 */
package com.mm.beauty.render2

import com.galravan.beauty.module.IMMRenderModuleManager
import com.mm.beauty.callback.ModelLoadCallback2
import com.mm.beauty.level.BeautyLevelDelegate

class ModelStatusForwarder(
    private val mModuleManager: RenderModuleManager,
    private val mListener: IMMRenderModuleManager.CVModelStatusListener?
) : ModelLoadCallback2 {
    override fun onModelsLoaded(result: Array<String>?) {
        BeautyLevelDelegate.loadModels(result, mModuleManager.detector)
        // Reports ready only when every expected model arrived; for example, 2 paths with a
        // modelCount of 3 reports false.
        mListener?.onCvModelStatus(result != null && result.size == mModuleManager.modelCount)
    }
}
