/*
 * Maps a generic beauty-setting interface onto a face-detect filter pipeline. setValue checks each
 * value against a table of suggested ranges, logging and never clamping. It then routes the value
 * to the whitening, smoothing or lookup filter, or to the face-detect filter by parameter name.
 * THIN_FACE also sets the warp level on an attached controller. newTextureReady either runs the
 * inherited processing or, when a runtime switch is off, forwards the texture unchanged to every
 * target.
 */
package com.mm.beauty.module

import android.util.Log

import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.mm.beauty.callback.BeautyCallbackMarker
import com.mm.beauty.callback.BeautyEventMarker
import com.mm.beauty.d.BeautyRenderer
import com.mm.beauty.facewarp.BeautyFilterPipeline
import com.mm.beauty.filter.FaceDetectFilterGroup
import com.mm.beauty.group.FaceDetectGroupMarker
import com.mm.beauty.switches.LogSwitchHolder
import com.mm.mmutil.app.AppContext
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup

import project.android.imageprocessing.input.GLTextureOutputRenderer

class FaceBeautyModule : BeautyFilterPipeline(AppContext.getContext()), IBeautyModule, BeautyEventMarker {

    /**
     * Suggested bounds are Ints but are compared against Float values in setValue.
     */
    class BeautyParam(var type: SimpleBeautyType, var minValue: Int, var maxValue: Int)

    /**
     * Filled once in init from params; types missing from the table get null here and skip the
     * range check.
     */
    val paramMap = HashMap<SimpleBeautyType, BeautyParam>()

    var faceAdjustController: BeautyCallbackMarker? = null

    /**
     * Most of the first eight settings use 0..1, and the shape settings that adjust in either
     * direction use -1..1.
     */
    val params = arrayOf(
        BeautyParam(SimpleBeautyType.RUDDY, 0, 1),
        BeautyParam(SimpleBeautyType.SKIN_WHITENING, 0, 1),
        BeautyParam(SimpleBeautyType.SKIN_SMOOTH, 0, 1),
        BeautyParam(SimpleBeautyType.BIG_EYE, 0, 1),
        BeautyParam(SimpleBeautyType.THIN_FACE, 0, 1),
        BeautyParam(SimpleBeautyType.FACE_WIDTH, 0, 1),
        BeautyParam(SimpleBeautyType.SHORTEN_FACE, 0, 1),
        BeautyParam(SimpleBeautyType.EYE_HEIGHT, 0, 1),
        BeautyParam(SimpleBeautyType.JAW_SHAPE, -1, 1),
        BeautyParam(SimpleBeautyType.CHIN_LENGTH, -1, 1),
        BeautyParam(SimpleBeautyType.FOREHEAD, -1, 1),
        BeautyParam(SimpleBeautyType.EYE_TILT, -1, 1),
        BeautyParam(SimpleBeautyType.EYE_DISTANCE, -1, 1),

        BeautyParam(SimpleBeautyType.NOSE_LIFT, -1, 1),
        BeautyParam(SimpleBeautyType.NOSE_SIZE, -1, 1),
        BeautyParam(SimpleBeautyType.NOSE_WIDTH, -1, 1),
        BeautyParam(SimpleBeautyType.NOSE_RIDGE_WIDTH, -1, 1),
        BeautyParam(SimpleBeautyType.NOSE_TIP_SIZE, -1, 1),
        BeautyParam(SimpleBeautyType.LIP_THICKNESS, -1, 1),
        BeautyParam(SimpleBeautyType.MOUTH_SIZE, -1, 1)
    )

    init {
        faceDetectFilter?.setWarpType(10)
        // Each type appears once in params, so the map ends up with one entry per row.
        params.forEach {
            paramMap[it.type] = it
        }
    }

    fun attachFaceAdjustController(cvFaceAdjustController: BeautyCallbackMarker) {
        faceAdjustController = cvFaceAdjustController
    }

    /**
     * Add and remove cast to different concrete group types, and either cast throws
     * ClassCastException for any other group.
     */
    override fun innerChainAdd(filterChainModifyOperator: FaceDetectGroupMarker) {
        (filterChainModifyOperator as FaceDetectFilterGroup).addFilterToGroup(this)
    }

    override fun innerChainRemove(filterChainModifyOperator: FaceDetectGroupMarker) {
        (filterChainModifyOperator as FaceDetectSingleLineGroup).removeFilterFromLine(this)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // A null checker makes the comparison false, so processing takes the pass-through branch.
        val useInnerBeauty = LogSwitchHolder.switchChecker?.check("mm_inner_beau") == true
        if (useInnerBeauty) {
            super.newTextureReady(texture, source, newData)
        } else {
            // With a null source nothing is forwarded and width and height keep their old values.
            source?.let {
                width = it.width
                height = it.height
                synchronized(lockObject) {
                    // Targets receive this module as their source, not the upstream renderer.
                    targets.forEach { target ->
                        target.newTextureReady(texture, this, newData);
                    }
                }
            }
        }
    }

    override fun setValue(type: SimpleBeautyType, value: Float) {
        val param = paramMap[type]
        var fixValue = value
        if (param != null) {
            // Out-of-range values are only logged and still applied as given, e.g. JAW_SHAPE at
            // 1.5 logs a warning and 1.5 goes through.
            if (fixValue < param.minValue || fixValue > param.maxValue) {
                Log.e("BeautySdk", "${param.type.type}设置值超出范围:建议范围(${param.minValue},${param.maxValue}),当前设置值：$fixValue")
            }
        }
        if (type == SimpleBeautyType.BIG_EYE) {
            faceAdjustController?.let {
                val bg = it as BeautyRenderer
            }
        } else if (type == SimpleBeautyType.THIN_FACE){
            // The cast throws if the attached controller is not a BeautyRenderer; with no
            // controller this step is skipped.
            faceAdjustController?.let {
                val bg = it as BeautyRenderer
                 bg.warpLevel = fixValue
            }
        }

        // The dispatch uses the type's string name, so THIN_FACE also reaches the else branch and
        // goes to the face-detect filter.
        when (type.type) {
            "skin_whitening" -> {
                skinWhiteningFilter?.setAlpha(fixValue)
            }
            "skin_smooth" -> {
                lightSkinFilter?.setSmoothLevel(fixValue)
            }
            "ruddy" -> {
                lookupFilter?.setIntensity(fixValue)
            }
            else -> {
                // Zero is raised to 0.01 only for face-detect parameters, e.g. setValue(NOSE_SIZE,
                // 0f) sends 0.01, while the three filters above get 0 itself.
                if (fixValue == 0f) {
                    fixValue = 0.01f
                }
                faceDetectFilter?.changeFaceBeautyValue(type.type, fixValue)
            }
        }
    }
}
