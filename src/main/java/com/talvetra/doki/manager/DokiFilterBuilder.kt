/*
 * Collects up to four effect configurations and an option bit mask through chained setters, then
 * passes itself to DokiFilter, which can read the values back through the getters. build fills any
 * config that is still unset with a default instance, so after build none of the four config
 * getters returns null; before build they may.
 */
package com.talvetra.doki.manager

import com.talvetra.doki.config.BackgroundBlurConfig
import com.talvetra.doki.config.FaceWarpConfig
import com.talvetra.doki.config.IBackgroundBlurConfig
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.config.MakeupConfig
import com.talvetra.doki.config.QualityConfig

class DokiFilterBuilder {
    private var qualityAdjustConfig: IQualityConfig? = null
    private var backgroundBlurConfig: IBackgroundBlurConfig? = null
    private var faceWarpConfig: IFaceWarpConfig? = null
    private var makeupConfig: IMakeupConfig? = null
    /**
     * Bit mask of DokiOptions flags, defaulting to ALL. openFilterOptions replaces the mask
     * instead of OR-ing into it, so passing MAKE_UP alone clears every other flag.
     */
    private var options = DokiOptions.ALL
    fun openFilterOptions(options: Int): DokiFilterBuilder {
        this.options = options
        return this
    }

    fun setFaceWarpConfig(config: IFaceWarpConfig): DokiFilterBuilder {
        faceWarpConfig = config
        return this
    }

    fun setQualityConfig(config: IQualityConfig): DokiFilterBuilder {
        qualityAdjustConfig = config
        return this
    }

    fun setBackgroundBlurConfig(config: IBackgroundBlurConfig): DokiFilterBuilder {
        backgroundBlurConfig = config
        return this
    }

    fun setMakeupConfig(config: IMakeupConfig): DokiFilterBuilder {
        makeupConfig = config
        return this
    }

    fun getFaceWarpConfig(): IFaceWarpConfig? {
        return faceWarpConfig
    }

    fun getQualityAdjustConfig(): IQualityConfig? {
        return qualityAdjustConfig
    }

    fun getBackgroundBlurConfig(): IBackgroundBlurConfig? {
        return backgroundBlurConfig
    }

    fun getMakeupConfig(): IMakeupConfig? {
        return makeupConfig
    }

    fun getOptions(): Int {
        return options
    }

    /**
     * Defaults are written back into this builder, so a second build reuses the same default
     * objects, and a config set before build is kept as given.
     */
    fun build(): DokiFilter {
        if (faceWarpConfig == null) {
            faceWarpConfig = FaceWarpConfig()
        }
        if (qualityAdjustConfig == null) {
            qualityAdjustConfig = QualityConfig()
        }
        if (backgroundBlurConfig == null) {
            backgroundBlurConfig = BackgroundBlurConfig()
        }
        if (makeupConfig == null) {
            makeupConfig = MakeupConfig()
        }

        return DokiFilter(this)
    }

}
