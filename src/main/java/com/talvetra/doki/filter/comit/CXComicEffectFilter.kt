/*
 * Wires a chain of GPU filter stages into a comic-style effect, with two layouts: ink and
 * comic_town. initDetail picks a layout from mCurrentMode. Each add method first tears down
 * whichever layout mCurrentFilter says is active. It then links stages with addTarget, fixes the
 * input slot of each two-input combiner with registerFilterLocation, and registers the entry,
 * middle and terminal stages with the group. setFilterOptions loads a lookup.png from the options
 * folder into the lookup stage and chooses the mode from options.type. The lookup stage is wired
 * only into the comic_town layout.
 */
package com.talvetra.doki.filter.comit

import android.text.TextUtils

import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.CXLookupFilter
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter

import java.io.File

import project.android.imageprocessing.input.GLTextureOutputRenderer
import project.android.imageprocessing.model.FilterOptions

/**
 * 漫画特效，支持 comic_town 与 ink 两种模式
 */
class CXComicEffectFilter : AbsEffectDetailFilter("comic", true) {

    /**
     * Mode strings compared against mCurrentMode in initDetail; setFilterOptions passes comic_town
     * for type 0 and ink for any other type.
     */
    companion object {

        const val MODE_COMIC_TOWN = "comic_town"
        const val MODE_INK = "ink"
    }

    /**
     * Sobel, blur and quantize each have two instances because comic_town runs that trio twice, a
     * second time on the tone output, and one instance cannot sit in both branches.
     */
    private val mComicSobelFilter by lazy { ComicSobelFilter() }
    private val mComicSobel2Filter by lazy { ComicSobelFilter() }
    private val mComicBlurFilter by lazy { ComicBlurFilter() }
    private val mComicBlur2Filter by lazy { ComicBlurFilter() }
    private val mComicQuanticeFilter by lazy { ComicQuanticeFilter() }
    private val mComicQuantice2Filter by lazy { ComicQuanticeFilter() }
    private val mComicCombineFilter by lazy { ComicCombineFilter() }
    private val mComicCombine2Filter by lazy { ComicCombine2Filter() }
    private val mComicCombine3Filter by lazy { ComicCombine3Filter() }
    private val mComicCombine4Filter by lazy { ComicCombine4Filter() }
    private val mComicToneFilter by lazy { ComicToneFilter() }
    private val mComicStrokeFilter by lazy { ComicStrokeFilter() }
    private val mComicInkFilter by lazy { ComicInkFilter() }
    /**
     * Sits at the end of the comic_town layout only; its intensity is 1 when a lookup image was
     * found and 0 otherwise.
     */
    private val mLookupFilter by lazy { CXLookupFilter() }

    /**
     * Left empty, so any MMCVInfo passed to this effect is ignored.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {}

    /**
     * mCurrentFilter tells which layout is wired. If it is the stroke stage, the comic_town layout
     * is torn down first. If it is the ink stage, the method returns early so the same edges are
     * not added twice.
     */
    private fun addComicInkFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }else if (mCurrentFilter == mComicStrokeFilter) {
            removeComicTownFilter()
        }else if (mCurrentFilter == mComicInkFilter) {
            return
        }
        // Edge branch: the original frame goes through Sobel, then blur, then quantize.
        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)

        // Combine gets the original frame in slot 0 and the quantized edges in slot 1. addTarget
        // only delivers the textures, and registerFilterLocation fixes which slot each source
        // fills, so both calls are needed.
        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)

        mComicCombineFilter.registerFilterLocation(mNormalFilter, 0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter, 1)


        // Combine2 and Combine4 each mix the previous combined result with the same quantized
        // texture, so the quantize stage fans out to three combiners.
        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)

        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter, 0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)

        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        mComicCombine4Filter.addTarget(mComicInkFilter)

        mComicInkFilter.addTarget(this)


        // mNormalFilter becomes the entry and the ink stage the terminal. mCurrentFilter is set to
        // the ink stage so later mode changes know what to tear down.
        registerInitialFilter(mNormalFilter)
        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicCombine4Filter)
        registerTerminalFilter(mComicInkFilter)
        mCurrentFilter = mComicInkFilter
    }

    /**
     * Undoes every edge that addComicInkFilter made, pair by pair. mCurrentFilter is left
     * unchanged here; both add methods overwrite it at their end.
     */
    private fun removeComicInkFilter() {
        mNormalFilter.removeTarget(mComicSobelFilter)
        mComicSobelFilter.removeTarget(mComicBlurFilter)
        mComicBlurFilter.removeTarget(mComicQuanticeFilter)

        mNormalFilter.removeTarget(mComicCombineFilter)
        mComicQuanticeFilter.removeTarget(mComicCombineFilter)

        mComicCombineFilter.removeTarget(mComicCombine2Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine2Filter)

        mComicCombine2Filter.removeTarget(mComicCombine4Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine4Filter)

        mComicCombine4Filter.removeTarget(mComicInkFilter)
        mComicInkFilter.removeTarget(this)

        // After losing their entry and terminal roles, the normal and ink stages are registered
        // again as plain filters.
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mComicInkFilter)

        registerFilter(mNormalFilter)
        registerFilter(mComicInkFilter)
    }

    /**
     * Builds the path as folder + separator + "lookup.png", for example "/a/b" gives
     * "/a/b/lookup.png". The mode is changed only when that file exists. With null options or no
     * file, the lookup intensity drops to 0 and the mode stays as it was.
     */
    override fun setFilterOptions(options: FilterOptions?) {
        super.setFilterOptions(options)
        var ex = false
        if (options != null) {
            val path = options.folder + File.separator + "lookup.png"
            val lookupFile = File(path)
            if (lookupFile.exists()) {
                mLookupFilter.setLookupPath(path)
                mLookupFilter.setIntensityValue(1F)
                ex = true
                changeMode(if (options.type == 0) MODE_COMIC_TOWN else MODE_INK)
            }
        }
        if (!ex) {
            mLookupFilter.setIntensityValue(0F)
        }
    }

    /**
     * Same lookup handling as setFilterOptions but without a mode change. A null or missing path
     * sets intensity 0 and keeps any earlier path.
     */
    fun bindLookupPathIfNeed(path: String?) {
        if (path != null && File(path).exists()) {
            mLookupFilter.setLookupPath(path)
            mLookupFilter.setIntensityValue(1F)
        } else {
            mLookupFilter.setIntensityValue(0F)
        }
    }

    /**
     * Same teardown rule as the ink version, except the stroke stage marks this layout as already
     * wired.
     */
    private fun addComicTownFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }else if (mCurrentFilter == mComicStrokeFilter) {
            return
        }else if (mCurrentFilter == mComicInkFilter) {
            removeComicInkFilter()
        }

        // Up to Combine2 the graph is identical to the ink layout.
        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)

        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)

        mComicCombineFilter.registerFilterLocation(mNormalFilter, 0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter, 1)


        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)

        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter, 0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter, 1)


        // Tone branch: Combine2 output goes to the tone stage and then through the second Sobel,
        // blur and quantize trio.
        mComicCombine2Filter.addTarget(mComicToneFilter)

        mComicToneFilter.addTarget(mComicSobel2Filter)
        mComicSobel2Filter.addTarget(mComicBlur2Filter)
        mComicBlur2Filter.addTarget(mComicQuantice2Filter)


        // Combine3 takes the tone output in slot 0 and its own quantized edges in slot 1.
        mComicToneFilter.addTarget(mComicCombine3Filter)
        mComicQuantice2Filter.addTarget(mComicCombine3Filter)

        mComicCombine3Filter.registerFilterLocation(mComicToneFilter, 0)
        mComicCombine3Filter.registerFilterLocation(mComicQuantice2Filter, 1)

        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)


        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        // Stroke merges Combine4 in slot 0 with Combine3 in slot 1, and its output goes through
        // the lookup stage to this group.
        mComicCombine4Filter.addTarget(mComicStrokeFilter)
        mComicCombine3Filter.addTarget(mComicStrokeFilter)

        mComicStrokeFilter.registerFilterLocation(mComicCombine4Filter, 0)
        mComicStrokeFilter.registerFilterLocation(mComicCombine3Filter, 1)

        mComicStrokeFilter.addTarget(mLookupFilter)

        mLookupFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicToneFilter)
        registerFilter(mComicSobel2Filter)
        registerFilter(mComicBlur2Filter)
        registerFilter(mComicQuantice2Filter)
        registerFilter(mComicCombine3Filter)
        registerFilter(mComicCombine4Filter)
        registerFilter(mComicStrokeFilter)
        registerTerminalFilter(mLookupFilter)
        // The marker is the stroke stage, not the terminal lookup stage, because the add methods
        // compare mCurrentFilter against the stroke stage.
        mCurrentFilter = mComicStrokeFilter
    }

    /**
     * Mirror of addComicTownFilter that removes each edge it made.
     */
    private fun removeComicTownFilter() {

        mNormalFilter.removeTarget(mComicSobelFilter)
        mComicSobelFilter.removeTarget(mComicBlurFilter)
        mComicBlurFilter.removeTarget(mComicQuanticeFilter)

        mNormalFilter.removeTarget(mComicCombineFilter)
        mComicQuanticeFilter.removeTarget(mComicCombineFilter)

        mComicCombineFilter.removeTarget(mComicCombine2Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine2Filter)

        mComicCombine2Filter.removeTarget(mComicToneFilter)

        mComicToneFilter.removeTarget(mComicSobel2Filter)
        mComicSobel2Filter.removeTarget(mComicBlur2Filter)
        mComicBlur2Filter.removeTarget(mComicQuantice2Filter)


        mComicToneFilter.removeTarget(mComicCombine3Filter)
        mComicQuantice2Filter.removeTarget(mComicCombine3Filter)

        mComicCombine2Filter.removeTarget(mComicCombine4Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine4Filter)

        mComicCombine4Filter.removeTarget(mComicStrokeFilter)
        mComicCombine3Filter.removeTarget(mComicStrokeFilter)
        mComicStrokeFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mLookupFilter)

        // The normal and lookup stages return to being plain registered filters.
        registerFilter(mNormalFilter)
        registerFilter(mLookupFilter)
    }


    /**
     * If mCurrentMode matches neither constant, for example when it is null, no layout is wired
     * and the method still returns true.
     */
    override fun initDetail(): Boolean {
        if (TextUtils.equals(MODE_INK, mCurrentMode)) {
            addComicInkFilter()
        }else if (TextUtils.equals(MODE_COMIC_TOWN, mCurrentMode)) {
            addComicTownFilter()
        }
        return true
    }

    /**
     * Passes the texture straight to the superclass without doing anything else.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

}
