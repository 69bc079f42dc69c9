/*
 * Runs each frame through a two-stage group: a pass-through NothingFilter feeds a
 * CXFaceMakeupFilter, whose output returns to this group. Face data, capture state and MMCV info
 * are forwarded to the makeup stage, and only the first face of each update reaches it. Filters
 * placed in destoryFilters are destroyed either when the next texture arrives, before that frame
 * is processed, or on destroy.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.NothingFilter
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import com.momocv.videoprocessor.VideoInfo

import java.util.LinkedList

import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class MakeupFilter : GroupFilter(), FaceDetectInterface, MultipleFaceParameterInterface {
    private var mFaceParameters: MutableCollection<FaceParameter>? = null

    var normalFilter = NothingFilter()

    var destoryFilters: LinkedList<CXFaceMakeupFilter> = LinkedList()
    fun setIsCapturing(capturing: Boolean) {
        isCapturing = capturing
        faceMakeupFilter.setIsCapturing(capturing)
    }

    var faceMakeupFilter: CXFaceMakeupFilter = CXFaceMakeupFilter()
    var mmcvInfo: VideoInfo? = null
    private var isCapturing: Boolean = false

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        faceMakeupFilter.setMMCVInfo(mmcvInfo)
    }

    /**
     * Properties above are initialized first in declaration order, so both stages exist here.
     * normalFilter becomes the group's entry and faceMakeupFilter its exit.
     */
    init {
        normalFilter.addTarget(faceMakeupFilter)
        faceMakeupFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerTerminalFilter(faceMakeupFilter)
        Log.d("MMEdiaSDK", "[MakeupFilter init] create MakeupFilter")
    }

    /**
     * A non-empty update sets the makeup face to its first element. An empty one leaves the
     * previous face in place but still empties the stored list.
     */
    override fun setFaceParameters(multiFace: Collection<FaceParameter>) {
        if (multiFace.size > 0) {
            this.setFaceFilter(multiFace)
        }

        // The list is recreated lazily because destroy sets it to null.
        if (this.mFaceParameters == null) {
            this.mFaceParameters = ArrayList()
        }
        mFaceParameters!!.clear()
        mFaceParameters!!.addAll(multiFace)
    }

    private fun setFaceFilter(multiFace: Collection<FaceParameter>) {
        if (multiFace.isEmpty()) {
            return
        }
        faceMakeupFilter.faceParameter = multiFace.elementAt(0)
    }


    /**
     * Queued filters are destroyed and the queue emptied before the frame is handed to the group,
     * so none is destroyed twice.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        for (destoryFilter in destoryFilters) {
            destoryFilter.destroy()
        }
        destoryFilters.clear()
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (destoryFilters.size > 0) {
            for (destoryFilter in destoryFilters) {
                destoryFilter.destroy()
            }
            destoryFilters.clear()
        }
        mFaceParameters = null
    }
}
