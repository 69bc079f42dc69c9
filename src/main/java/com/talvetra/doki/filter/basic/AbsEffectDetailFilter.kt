/*
 * A group filter that starts with a pass-through NormalFilter as both its entry and exit stage,
 * and delays subclass setup until frames arrive. changeMode records the new mode and clears
 * isInit. The next newTextureReady call then copies the source size and runs initDetail before
 * forwarding the texture. The Boolean that initDetail returns becomes isInit, which decides
 * whether setup runs again on later frames.
 */
package com.talvetra.doki.filter.basic

import com.core.glcore.cv.FaceDetectInterface
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.BasicGroupEffectFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer
import project.android.imageprocessing.output.GLTextureInputRenderer

/**
 * 分级滤镜抽象类
 * 每种类型滤镜的分级根据情况进行自实现
 */
abstract class AbsEffectDetailFilter(type: String, multi: Boolean) : BasicGroupEffectFilter(),
    FaceDetectInterface {

    protected val mNormalFilter by lazy { NormalFilter() }
    protected var mCurrentMode: String = ""
    protected var mCurrentFilter: BasicFilter? = null
    private var mCurrentType = ""
    /**
     * 多滤镜标识
     */
    protected var isMulti = false

    protected var isInit = false

    /**
     * This block runs after the property initializers above, so its assignments replace their
     * defaults. It runs during superclass construction, so an override of addNormalFilter executes
     * before the subclass's own fields are initialized.
     */
    init {
        mCurrentType = type
        isMulti = multi
        addNormalFilter()
    }

    open fun changeMode(mode: String) {
        mCurrentMode = mode
        // Clearing isInit makes the next incoming frame call initDetail again for the new mode.
        isInit = false
    }

    protected open fun addNormalFilter(){
        mNormalFilter.addTarget(this)
        this.registerInitialFilter(mNormalFilter)
        this.registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    /**
     * This undoes addNormalFilter's entry and exit registration but keeps mNormalFilter registered
     * as an inner filter, and mCurrentFilter is left unchanged.
     */
    protected fun removeNormalFilter(){
        mNormalFilter.removeTarget(this)
        this.removeInitialFilter(mNormalFilter)
        this.removeTerminalFilter(mNormalFilter)
        this.registerFilter(mNormalFilter)
    }

    private fun initSource() {
        isInit = initDetail()
    }

    /**
     * Returning false leaves isInit false, so initDetail is retried on every following frame.
     */
    abstract fun initDetail() : Boolean

    override fun newTextureReady(
        texture: Int,
        source: GLTextureOutputRenderer?,
        newData: Boolean
    ) {
        // A null source sets the size to 0x0.
        setWidth(source?.width ?: 0)
        setHeight(source?.height ?: 0)
        if (!isInit) {
            initSource()
        }
        // Setup runs before the texture is forwarded, so the group's filters are ready for this
        // same frame.
        super.newTextureReady(texture, source, newData)
    }
}
