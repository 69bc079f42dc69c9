/*
 * Adds an underwater effect to the filter chain once the effect folder holds an overlay.png.
 * initDetail reads the folder from mOptions and stores the overlay path on a lazily built
 * UnderWaterFilter. addUnderWaterFilter then swaps out the normal filter and registers that filter
 * as both the start and end of the chain, with its output sent back to this object. mCurrentFilter
 * records which filter is active, and detection info passed to setMMCVInfo is ignored.
 */
package com.talvetra.doki.filter.underwater

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.FileUtil
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter
import java.io.File
import project.android.imageprocessing.model.FilterOptions

class CXUnderWaterEffectFilter: AbsEffectDetailFilter("under_water", false) {

    /**
     * Built on first access, and the same instance is kept across add and remove, so the mask path
     * set on it stays.
     */
    val mUnderWaterFilter: UnderWaterFilter by lazy {
        UnderWaterFilter()
    }

    private fun addUnderWaterFilter() {
        // Removes the normal filter first if it is active, and returns early if the underwater
        // filter is already current, so it is never added as a target or registered twice.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mUnderWaterFilter) {
            return
        }
        mUnderWaterFilter.addTarget(this)
        registerInitialFilter(mUnderWaterFilter)
        registerTerminalFilter(mUnderWaterFilter)
        mCurrentFilter = mUnderWaterFilter
    }

    /**
     * Undoes the target and the two registrations made in addUnderWaterFilter.
     */
    private fun removeUnderWaterFilter() {
        mUnderWaterFilter.removeTarget(this)
        removeInitialFilter(mUnderWaterFilter)
        removeTerminalFilter(mUnderWaterFilter)
    }

    override fun setFilterOptions(options: FilterOptions?) {
        super.setFilterOptions(options)
    }

    /**
     * Returns true only if options exist, the folder is non-empty and folder/overlay.png exists,
     * for example "/a/fx" gives "/a/fx/overlay.png". Otherwise it returns false and leaves the
     * chain unchanged.
     */
    override fun initDetail(): Boolean {
        mOptions?.let {
            if (!TextUtils.isEmpty(it.folder)) {
                val path = it.folder + File.separator + "overlay.png"
                if (FileUtil.exist(path)) {
                    // Only the path is set here, and UnderWaterFilter decodes the image later in
                    // newTextureReady.
                    mUnderWaterFilter.mMaskPath = path
                    addUnderWaterFilter()
                    return true
                }
            }
        }
        return false
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }
}
