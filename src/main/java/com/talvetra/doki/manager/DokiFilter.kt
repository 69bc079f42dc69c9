/*
 * Builds one chained group of beauty filters chosen by bits of the builder's options, and passes
 * each frame's face info and configs to its members. The constructor reads all four configs, then
 * links the chosen filters in a fixed order. setMMCVInfo updates the config helper first and then
 * hands its face parameters to every filter. Filters unlinked from the chain wait in destroyList
 * and are destroyed on the next texture or in destroy.
 */
package com.talvetra.doki.manager

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.config.IBackgroundBlurConfig
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.filter.NothingFilter
import com.talvetra.doki.filter.basic.BackgroundBlurInterface
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.QualityAdjustInterface
import com.talvetra.doki.filter.basic.SkinWhiteningInterface
import com.talvetra.doki.filter.beauty.BigEyeFilter
import com.talvetra.doki.filter.beauty.skin.CXSkinWhiteningFilter
import com.talvetra.doki.filter.beauty.skin.LightSkinSmoothGroupFilter
import com.talvetra.doki.filter.effect.blur.CXBackgroundBlurFilter
import com.talvetra.doki.filter.imageadjust.QualityAdjustFilter
import com.talvetra.doki.filter.makeup.MakeupFilter
import com.talvetra.doki.filter.warp.DokiFaceWarpFilter
import com.talvetra.doki.media.NewFilterConfigHelper
import com.talvetra.doki.media.entity.BeautyFaceID

import java.util.concurrent.CopyOnWriteArrayList

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class DokiFilter constructor(builder: DokiFilterBuilder)
    : GroupFilter(), FaceDetectInterface {
    /**
     * The chain in link order. Copy-on-write lets setMMCVInfo iterate over a snapshot while the
     * list is changed.
     */
    private val filters = CopyOnWriteArrayList<BasicFilter>()
    /**
     * Filters moved here by destructGroupFilter. They are destroyed later, by newTextureReady or
     * destroy, not at removal.
     */
    private val destroyList = CopyOnWriteArrayList<BasicFilter>()

    private val filterConfigHelper by lazy {
        NewFilterConfigHelper()
    }

    private val filterOptions: Int //设置一些option属性。

    private var faceWarpConfig: IFaceWarpConfig
    private var qualityConfig: IQualityConfig //图像调整(亮度滤镜)
    private var backgroundBlurConfig: IBackgroundBlurConfig//虚拟背景
    private var makeupConfig: IMakeupConfig //美妆

    init {
        filterOptions = builder.getOptions()
        // Each config must come from the builder non-null, or the !! throws. They are set before
        // buildFilterGroups runs.
        faceWarpConfig = builder.getFaceWarpConfig()!!
        qualityConfig = builder.getQualityAdjustConfig()!!
        backgroundBlurConfig = builder.getBackgroundBlurConfig()!!
        makeupConfig = builder.getMakeupConfig()!!
        buildFilterGroups(builder)
    }

    fun getFaceWarpConfig(): IFaceWarpConfig {
        return faceWarpConfig
    }

    fun getQualityConfig(): IQualityConfig {
        return qualityConfig
    }

    fun getBackgroundBlurConfig(): IBackgroundBlurConfig {
        return backgroundBlurConfig
    }

    fun getMakeupConfig(): IMakeupConfig {
        return makeupConfig
    }

    /**
     * The bits map as follows: 2 is face warp plus big eye, 4 smoothing, 8 whitening, 1 makeup,
     * 0x10 quality, 0x20 background blur. The chain order is fixed by these checks, not by bit
     * value, so options 0x05 gives smoothing, then makeup.
     */
    private fun buildFilterGroups(builder: DokiFilterBuilder) {
        val mFilters = mutableListOf<BasicFilter>()
        //1.增加大眼瘦脸滤镜
        if (builder.getOptions() and 2 != 0) {
            mFilters.add(DokiFaceWarpFilter())
            mFilters.add(BigEyeFilter())
        }
        //2.增加磨皮滤镜
        if (builder.getOptions() and 4 != 0) {
            mFilters.add(LightSkinSmoothGroupFilter())
        }
        //3.增加美白滤镜
        if (builder.getOptions() and 8 != 0) {
            mFilters.add(CXSkinWhiteningFilter())
        }

        //4.美妆处理Filter
        if (builder.getOptions() and 1 != 0) {
            mFilters.add(MakeupFilter())
        }

        //5.图像调整(亮度滤镜)
        if (builder.getOptions() and 0x10 != 0) {
            mFilters.add(QualityAdjustFilter())
        }

        //6.虚拟背景
        if (builder.getOptions() and 0x20 != 0) {
            mFilters.add(CXBackgroundBlurFilter())
        }
        // With no bits set, one NothingFilter stands in, so the group still has an initial and a
        // terminal filter.
        if (mFilters.isEmpty()) {
            mFilters.add(NothingFilter())
        }
        //关联成group，连成链表。
        constructGroupFilter(mFilters)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        //更新mmcvinfo
        filterConfigHelper.updateMMCVInfo(mmcvInfo, faceWarpConfig, makeupConfig)
        //这里获取更新后的faceparams
        val faceParams = filterConfigHelper.getFaceParameters()
        //遍历filters，配置多脸params,还有更新mmcvinfo
        filters.forEach {
            // A filter may implement several of these interfaces and then receives each setting.
            if (it is FaceDetectInterface) {
                it.setMMCVInfo(mmcvInfo)
            }
            if (it is MultipleFaceParameterInterface) {
                it.setFaceParameters(faceParams)
            }
            if (it is QualityAdjustInterface) {
                it.setQualityAdjust(qualityConfig)
            }
            if (it is BackgroundBlurInterface) {
                it.setBackgroundBlurConfig(backgroundBlurConfig)
            }
            //设置美白强度
            if (it is SkinWhiteningInterface) {
                // Whitening intensity comes from the face warp config under the SKIN_COLOR id, not
                // from a separate config.
                it.setIntensity(faceWarpConfig.getFaceWarpValue(BeautyFaceID.SKIN_COLOR))
            }
        }
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
        // Pending filters are destroyed only after the group has passed this texture along.
        if (destroyList.size > 0) {
            doDestroyFilters()
        }
    }

    private fun doDestroyFilters() {
        destroyList.forEach {
            it.destroy()
        }
        destroyList.clear()
    }

    @Synchronized
    override fun destroy() {
        super.destroy()
        if (destroyList.size > 0) {
            doDestroyFilters()
        }
        filters.clear()
        filterConfigHelper.release()
    }

    /**
     * Clears each filter's old targets and links it to the next one. The last filter targets this
     * group. The first is registered as initial, the last as terminal, and only the ones between
     * them through registerFilter.
     */
    private fun constructGroupFilter(inputFilters: List<BasicFilter>) {
        val size = inputFilters.size
        if (size > 0) {
            val term = inputFilters[0]
            var prevFilter: BasicFilter? = null
            var filter : BasicFilter
            val last = inputFilters[size - 1]
            registerInitialFilter(term)
            for (i in 0 until size) {
                filter = inputFilters[i]
                filter.clearTarget()
                if (prevFilter != null) {
                    prevFilter.addTarget(filter)
                }
                // For example, with size 3 only index 1 is registered here; with size 1 or 2 the
                // range is empty.
                if (i in 1..(size - 2)) {
                    registerFilter(filter)
                }
                prevFilter = filter
            }
            last.addTarget(this)
            registerTerminalFilter(last)
            // The filters are appended, so the list follows the chain order.
            filters.addAll(inputFilters)
        }
    }

    private fun destructGroupFilter() {
        val size = filters.size
        if (size > 0) {
            var term = filters[0]
            var prevFilter: BasicFilter
            val last = filters[size - 1]
            // Unlinks and removes the filters from last to first, then hands all of them to
            // destroyList and empties filters.
            for (i in size - 1 downTo 0) {
                prevFilter = filters[i]
                prevFilter.clearTarget()
                removeFilter(prevFilter)
            }
            last.clearTarget()
            removeInitialFilter(term)
            removeTerminalFilter(last)
            destroyList.addAll(filters)
            filters.clear()
        }
    }

}
