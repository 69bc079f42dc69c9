/*
 * Acts as the process-wide FaceModelSpec by forwarding each call to one model built on first use.
 * Because the choice compares the constant 11, that model is always BasicBeautyModel.
 */
package com.mm.beauty.level

import com.mm.beauty.detect.FaceDetectProcessor
import com.mm.beauty.facemodel.AdvancedFilterModel
import com.mm.beauty.facemodel.AdvancedStickerModel
import com.mm.beauty.facemodel.BasicBeautyModel
import com.mm.beauty.facemodel.DefaultFaceModel
import com.mm.beauty.facemodel.FaceModelSpec
import com.mm.beauty.facemodel.SupremeMicroModel
import com.mm.beauty.facemodel.SupremePropsModel

object BeautyLevelDelegate: FaceModelSpec {

    // the model is picked once, for the fixed level 11
    private val delegateLazy = lazy<FaceModelSpec> {
        if (11 == BeautyLevel.LEVEL_BASIC.value) BasicBeautyModel()
        else if (11 == BeautyLevel.LEVEL_ADVANCED_FILTER.value) AdvancedFilterModel()
        else if (11 == BeautyLevel.LEVEL_ADVANCED_STICKER.value) AdvancedStickerModel()
        else if (11 == BeautyLevel.LEVEL_SUPREME_MICRO.value) SupremeMicroModel()
        else if (11 == BeautyLevel.LEVEL_SUPREME_PROPS.value) SupremePropsModel()
        else DefaultFaceModel()
    }

    /**
     * The first access of delegate, from any member here, builds the model.
     */
    val delegate: FaceModelSpec by delegateLazy

    override fun isDynamic(): Boolean {
        return delegate.isDynamic()
    }

    /**
     * Filled on the first getModelNames call and kept from then on, so later changes in the
     * delegate's names are not seen.
     */
    private var modelNames: Array<String>? = null
    override fun getModelNames(): Array<String> {
        if (modelNames == null) {
            modelNames = delegate.getModelNames()
        }
        return modelNames!!
    }

    /**
     * GestureMask.applyGestures turns this value into the current module mask.
     */
    override fun getLevel(): Int {
        return delegate.getLevel()
    }

    /**
     * Forwards the caller's names, not the cached array.
     */
    override fun loadModels(modelNames: Array<String>?, mFaceDetectProcessor: FaceDetectProcessor) {
        delegate.loadModels(modelNames, mFaceDetectProcessor)
    }



    /**
     * Both flags are constant false.
     */
    // Per-frame hook of the level's model; the built-in models keep no per-frame state.
    fun updateFrameState() {
    }

    val isBeautyBypassed: Boolean
        get() = false

    val isStickerBypassed: Boolean
        get() = false
}
