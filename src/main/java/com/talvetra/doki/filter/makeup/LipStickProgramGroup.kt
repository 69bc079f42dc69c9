/*
 * Builds and holds the three lip makeup passes for one makeup layer: a lipstick colour pass, a
 * lips pass fed by a glow mask texture, and a tooth pass, added in that order. setMakeupLayer
 * clears the group and rebuilds all three from the layer's metadata, taking mask image paths from
 * a resource list loaded once and then cached. The glow mask filter can be given before or after a
 * layer, since both getLipProgram and setGlowFilter pass its output texture to the lips pass.
 * Intensity changes are forwarded to that filter as well.
 */
package com.talvetra.doki.filter.makeup

import android.text.TextUtils
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.LipStickProgram
import com.talvetra.doki.filter.program.LipStickToothProgram
import com.talvetra.doki.filter.program.LipsProgram
import com.talvetra.doki.media.entity.MakeupLayer

open class LipStickProgramGroup : MetaDataGroupProgram() {
    var lipStickerProgram: AbsBasicProgram? = null
    var lipsProgram: LipsProgram? = null
    var lipToothProgram: AbsBasicProgram? = null
    private var glowMaskFilter: GlowMaskFilter? = null

    /**
     * Cached lipstick resource paths: index 0 is the default mask, index 1 the mask for maskType
     * "yc", and index 2 an extra path for the tooth pass. Reloaded only while null.
     */
    private var mPaths: List<String>? = null
    /**
     * Mirrors the layer's highLighted flag; false whenever the layer lacks metadata, resource
     * names or parameters.
     */
    private var hasHighLighted = false

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        // Clearing first means a layer that fails the checks leaves the group with no programs,
        // rather than keeping the previous layer's.
        clearProgram()
        if (makeupLayer == null || makeupLayer.metaData == null ||
            makeupLayer.metaData!!.resourceNames == null ||
            makeupLayer.metaData!!.parameters == null
        ) {
            hasHighLighted = false
            return
        }
        lipStickerProgram = getLipStickerProgram(makeupLayer)
        lipsProgram = getLipProgram(makeupLayer) as LipsProgram

        hasHighLighted = makeupLayer.metaData!!.parameters!!.highLighted
        // Both branches keep the lips pass in the group; the flag only switches it between resumed
        // and paused.
        if (hasHighLighted) {
            lipsProgram!!.resume()
        } else {
            lipsProgram!!.pause()
        }
        lipToothProgram = getLipStickToothProgram(makeupLayer)
        addProgram(lipStickerProgram!!)
        addProgram(lipsProgram!!)
        addProgram(lipToothProgram!!)


    }

    override fun setIntensityValue(intensity: Float) {
        super.setIntensityValue(intensity)
        // Forwarded only when the glow filter is set and implements IntensityInterface; a null
        // filter fails the is check.
        if (glowMaskFilter is IntensityInterface) {
            (glowMaskFilter as IntensityInterface).setIntensityValue(intensity)
        }
    }

    private fun getLipStickerProgram(makeupLayer: MakeupLayer): AbsBasicProgram {
        val program = LipStickProgram()
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        // The first resource name is the base texture, appended to the layer path with no
        // separator added.
        val diffPath = makeupLayer.path + makeupLayer.metaData!!.resourceNames!![0]
        var colorBlend = ""
        var moviePath = ""
        if (makeupLayer.metaData!!.resourceNames!!.size > 1) {
            // The blend mode is the text between the first and second dots of the second resource
            // name, so "tex.multiply.png" gives "multiply".
            colorBlend = makeupLayer.metaData!!.resourceNames!![1].split(".")[1]
            moviePath = makeupLayer.path + makeupLayer.metaData!!.resourceNames!![1]
        }
        var maskPath: String
        // The mask type check ignores case, so "YC" or "yc" selects mPaths[1]. Null, empty or any
        // other value selects mPaths[0], and with no cached paths the mask path is empty.
        if (TextUtils.isEmpty(makeupLayer.metaData!!.parameters!!.maskType) || !TextUtils.equals(
                makeupLayer.metaData!!.parameters!!.maskType!!.toLowerCase(), "yc"
            )
        ) {
            maskPath = if (!mPaths.isNullOrEmpty()) mPaths!![0] else ""
        } else {
            maskPath = if (!mPaths.isNullOrEmpty()) mPaths!![1] else ""

        }
        program.setTexture(maskPath, diffPath, moviePath)
        program.changeBlendMode(colorBlend)
        return program
    }

    private fun getLipProgram(layer: MakeupLayer): AbsBasicProgram {
        val program = LipsProgram()
        // Leaves the texture unset if no glow filter has been given yet; setGlowFilter fills it in
        // later.
        glowMaskFilter?.textOutID?.let { program.texture_glowMask = it }
        return program
    }

    private fun getLipStickToothProgram(layer: MakeupLayer): AbsBasicProgram {
        val program = LipStickToothProgram()
        program.needOriginTexture = true
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }

        val maskPath = if (TextUtils.isEmpty(layer.metaData!!.parameters!!.maskType)
            || !TextUtils.equals(
                layer.metaData!!.parameters!!.maskType!!.toLowerCase(),
                "yc"
            )
        ) {
            if (!mPaths.isNullOrEmpty()) {
                mPaths!![0]
            } else ""
        } else {
            if (!mPaths.isNullOrEmpty()) {
                mPaths!![1]
            } else ""
        }
        // The tooth pass also takes the third cached path, passed as the first argument of
        // setPath.
        val maskPath1 = if (!mPaths.isNullOrEmpty()) {
            mPaths!![2]
        } else ""

        program.setPath(maskPath1, maskPath)
        return program
    }

    fun setGlowFilter(filter: GlowMaskFilter) {
        this.glowMaskFilter = filter
        lipsProgram?.texture_glowMask = filter.textOutID
    }

    /**
     * Always reports the group as drawable, even after a layer that failed the checks.
     */
    override fun isDrawable(): Boolean {
        return true
    }

}
