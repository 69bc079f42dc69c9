/*
 * Builds a ghosting effect as a swappable chain of GL filters. Filter options pick a circle mode
 * or one of two vertical modes, and initDetail loads that mode's assets from the options folder
 * and wires the matching chain. Both chains share the dispersion, lookup and blend filters and
 * differ only in their head filter. mCurrentFilter records which head is installed, so each add
 * method first tears down whatever chain is present before linking its own.
 */
package com.talvetra.doki.filter.ghosting

import android.text.TextUtils

import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.CXLookupFilter
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.model.FilterOptions
import project.android.imageprocessing.output.GLTextureInputRenderer

/**
 * description：
 *  共用一个割，单独一个虚影
 *  共用一个虚影，单独一个割
 *
 */
class CXGhostingEffectFilter : AbsEffectDetailFilter {

    /**
     * Created lazily on first use; the dispersion, lookup and blend instances below are the same
     * objects in both modes, so only their settings change between modes.
     */
    private val mGhostingCircleFilter by lazy { GhostingCircleFilter() }
    private val mDispersionFilter by lazy { DispersionFilter() }
    private val mLookupFilter by lazy { CXLookupFilter() }
    private val mGhostingBlendFilter by lazy { GhostingBlendFilter() }

    private val mGhostingVerticalFilter by lazy { GhostingVerticalFilter() }

    /**
     * These strings are what setFilterOptions passes to changeMode and what initDetail compares
     * with mCurrentMode.
     */
    private var MODE_CIRCLE = "circle"
    private var MODE_VERTICLE_1 = "verticle"
    private var MODE_VERTICLE_2 = "verticle2"

    constructor() : super("ghosting", true) {}

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }

    /**
     * 共用滤镜
     * 环形、重影滤镜
     * mNormalFilter   普通滤镜
     * mGhostingCircleFilter   环形滤镜
     * 可变：
     * mDispersionFilter   折射滤镜
     * mLookupFilter  LUT滤镜
     * mGhostingBlendFilter  融合滤镜
     *
     */
    private fun addGhostingCircleFilter() {

        // If the circle chain is already current it returns early, so repeated calls never add
        // duplicate targets or registrations.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            removeGhostingVerticalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            return
        }

        // Links follow the render path: head output feeds dispersion, then lookup, then blend,
        // whose output returns into this group filter.
        mGhostingCircleFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)

        // Only the head takes the group's input and only the blend filter gives its output; the
        // middle two are plain members.
        registerInitialFilter(mGhostingCircleFilter)
        registerFilter(mDispersionFilter)
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)
        mCurrentFilter = mGhostingCircleFilter
    }


    /**
     * Undoes the links made in addGhostingCircleFilter and moves the head and blend filters from
     * initial and terminal registration to ordinary registration; dispersion and lookup are left
     * registered.
     */
    private fun removeGhostingCircleFilter() {
        mGhostingCircleFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)
        removeInitialFilter(mGhostingCircleFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        registerFilter(mGhostingCircleFilter)
        registerFilter(mGhostingBlendFilter)

    }

    /**
     * 垂直方向的虚影滤镜
     * 普通滤镜
     * mGhostingVerticalFilter  垂直虚影滤镜
     */
    private fun addGhostingVerticalFilter() {
        // Same as addGhostingCircleFilter but with the vertical head; switching between the two
        // vertical modes finds this head current and returns without relinking.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            removeGhostingCircleFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            return
        }

        mGhostingVerticalFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)

        registerInitialFilter(mGhostingVerticalFilter)
        registerFilter(mDispersionFilter)
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)
        mCurrentFilter = mGhostingVerticalFilter
    }

    /**
     * Same unlinking and re-registration as removeGhostingCircleFilter, applied to the vertical
     * head.
     */
    private fun removeGhostingVerticalFilter() {
        mGhostingVerticalFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)

        removeInitialFilter(mGhostingVerticalFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        registerFilter(mGhostingVerticalFilter)
        registerFilter(mGhostingBlendFilter)

    }

    /**
     * The base call runs first, and the mode changes only when options is non-null and mOptions
     * has a non-empty folder; any type other than 0, 1 or 2 leaves the mode as it was.
     */
    override fun setFilterOptions(options: FilterOptions?) {
        super.setFilterOptions(options)
        if (options != null && !TextUtils.isEmpty(mOptions.folder)) {

            if (options.type == 0) {

                changeMode(MODE_CIRCLE)

            } else if (options.type == 1) {

                changeMode(MODE_VERTICLE_1)

            } else if (options.type == 2) {

                changeMode(MODE_VERTICLE_2)

            }

        }

    }

    /**
     * Returns false and touches no filter when there is no options folder; otherwise it returns
     * true, even if mCurrentMode matches none of the three modes.
     */
    override fun initDetail(): Boolean {
        if (mOptions != null && !TextUtils.isEmpty(mOptions.folder)) {
            val folder = mOptions.folder
            if (TextUtils.equals(mCurrentMode, MODE_CIRCLE)) {

                // For example a folder "fx" gives "fx/circle" as the source directory and
                // "fx/circle/lookup.png" as the LUT, joined with the platform separator.
                mGhostingCircleFilter.initSource(folder + File.separator + "circle")
                mLookupFilter.setLookupPath(folder + File.separator + "circle" + File.separator + "lookup.png")
                mLookupFilter.setIntensityValue(1.0f)
                // Circle uses weights 0.6, 0.4, 0.0 while both vertical modes use 0.4, 0.8, 0.0.
                mGhostingBlendFilter.changeAlphas(0.6f, 0.4f, 0.0f)
                mGhostingBlendFilter.initSource(folder + File.separator + "circle")

                addGhostingCircleFilter()

            } else if (TextUtils.equals(mCurrentMode, MODE_VERTICLE_1)) {


                // Both vertical modes read the same "verticle" directory with the same weights;
                // only lookup1.png versus lookup2.png tells them apart.
                mGhostingVerticalFilter.initSource(folder + File.separator + "verticle")
                mLookupFilter.setLookupPath(folder + File.separator + "verticle" + File.separator + "lookup1.png")
                mLookupFilter.setIntensityValue(1.0f)
                mGhostingBlendFilter.changeAlphas(0.4f, 0.8f, 0.0f)
                mGhostingBlendFilter.initSource(folder + File.separator + "verticle")

                addGhostingVerticalFilter()


            } else if (TextUtils.equals(mCurrentMode, MODE_VERTICLE_2)) {

                mGhostingVerticalFilter.initSource(folder + File.separator + "verticle")
                mLookupFilter.setLookupPath(folder + File.separator + "verticle" + File.separator + "lookup2.png")
                mLookupFilter.setIntensityValue(1.0f)
                mGhostingBlendFilter.changeAlphas(0.4f, 0.8f, 0.0f)
                mGhostingBlendFilter.initSource(folder + File.separator + "verticle")

                addGhostingVerticalFilter()

            }
            return true
        }
        return false
    }
}
