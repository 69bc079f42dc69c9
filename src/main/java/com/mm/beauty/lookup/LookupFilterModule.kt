/*
 * Keeps one preset filter in a face-detection filter chain. innerChainAdd must come first, since
 * setEffect returns early until a chain is stored. setEffect then loads the directory through the
 * level-chosen loader, swaps the old filter out for the new one and starts the new one at zero
 * intensity. setIntensity adjusts that filter, and clear removes it from the chain.
 */
package com.mm.beauty.lookup

import androidx.annotation.FloatRange
import com.galravan.beauty.module.lookup.ILookupModule
import com.mm.beauty.filter.FaceDetectFilterGroup
import com.mm.beauty.group.FaceDetectGroupMarker
import com.mm.beauty.presetfilter.PresetFilterLoader
import com.mm.beauty.presetfilter.PresetLoaderFactory
import com.mm.mmutil.app.AppContext
import com.dorviria.mcamera.filtermanager.MMFilter
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.SingleLineGroupFilter
import java.io.File

/**
 * lookup 美颜滤镜
 */
internal class LookupFilterModule : ILookupModule {

    private var filter: BasicFilter? = null
    /**
     * Directory of the installed filter, compared in setEffect so that a repeated path is not
     * reloaded.
     */
    private var currentPath: String? = null
    /**
     * Set by innerChainAdd; it is cast to FaceDetectSingleLineGroup for removal and to
     * FaceDetectFilterGroup for adding, so the stored chain must be both.
     */
    private var chainOperator: FaceDetectGroupMarker? = null

    /**
     * Created on first use, so the loader kind follows the factory's level at that moment.
     */
    private val presetLoader: PresetFilterLoader by lazy { PresetLoaderFactory.createLoader() }

    override fun clear() {
        filter?.let {
            chainOperator?.run {
                (this as FaceDetectSingleLineGroup).removeFilterFromLine(it)
            }
            filter = null
            currentPath = null
        }
    }

    override fun innerChainAdd(filterChainModifyOperator: FaceDetectGroupMarker) {
        this.chainOperator = filterChainModifyOperator
    }

    override fun innerChainRemove(filterChainModifyOperator: FaceDetectGroupMarker) {
        filter?.apply {
            (filterChainModifyOperator as FaceDetectSingleLineGroup).removeFilterFromLine(this)
        }
    }

    override fun setEffect(path: String) {
        if (chainOperator == null) {
            return
        }

        //如果相对应的路径一样，则不需要loading
        if (path.isEmpty() || path == currentPath) {
            return
        }

        val dir = File(path)
        if (!dir.exists()) {
            return
        }

        // The old filter leaves the chain before loading; every branch below then yields a
        // replacement, so filter is always overwritten.
        filter?.apply {
            chainOperator?.run {
                (this as FaceDetectSingleLineGroup).removeFilterFromLine(this@apply)
            }
        }

        val presetFilter = presetLoader.load(dir)

        // For example, with NullPresetLoader every existing directory yields NormalFilter; with a
        // folder preset whose lookup.png or manifest.json exists, a group built from its process
        // units is used.
        val tmpFilter: BasicFilter = when {
            presetFilter == null -> NormalFilter()

            presetFilter.lookupUrl == null && presetFilter.manifestUrl == null -> SingleLineGroupFilter(
                    MMFilter.getFilterGroupByUnits(
                            presetFilter.processUnits,
                            AppContext.getContext()
                    )
            )

            else -> {
                val lookupFile = presetFilter.lookupUrl?.let { File(it) }
                val manifestFile = presetFilter.manifestUrl?.let { File(it) }

                if (lookupFile?.exists() == true || manifestFile?.exists() == true) {
                    SingleLineGroupFilter(
                            MMFilter.getFilterGroupByUnits(
                                    presetFilter.processUnits,
                                    AppContext.getContext()
                            )
                    )
                } else {
                    NormalFilter()
                }
            }
        }

        filter = tmpFilter

        chainOperator?.run {
            (this as FaceDetectFilterGroup).addFilterToGroup(tmpFilter)
        }

        currentPath = path

        (tmpFilter as? SingleLineGroupFilter)?.setIntensity(0.0f)
    }

    /**
     * Only a SingleLineGroupFilter responds; a NormalFilter or a null filter ignores the value.
     */
    override fun setIntensity(@FloatRange(from = 0.0, to = 1.0) value: Float) {
        (filter as? SingleLineGroupFilter)?.setIntensity(value)
    }
}
