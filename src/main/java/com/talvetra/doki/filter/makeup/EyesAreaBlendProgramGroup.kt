/*
 * Builds a group of EyesAreaBlendProgram passes from a makeup layer's metadata. Each resource name
 * becomes one pass, with an area image path (layer path plus name), a lookup texture path and a
 * blend mode. The group is cleared first, so each call replaces the passes from the previous
 * layer. One resource uses the default lookup and the first blend mode. Several resources pick
 * each pass's lookup and mode by index.
 */
package com.talvetra.doki.filter.makeup

import android.text.TextUtils
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.EyesAreaBlendProgram
import com.talvetra.doki.media.entity.MakeupLayer

class EyesAreaBlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        // Clearing comes before the null checks, so a missing or incomplete layer leaves the group
        // empty instead of keeping old passes.
        clearProgram()
        if (makeupLayer?.metaData == null || makeupLayer.metaData!!.resourceNames == null || makeupLayer.metaData!!.parameters == null) {
            return
        }
        val resources = makeupLayer.metaData!!.resourceNames!!
        val count = resources.size
        // The single-resource case never reads blendParameters, so its lookup always comes from
        // getLookupPath with a null type.
        if (count == 1) {
            val mode = makeupLayer.metaData?.parameters?.blendModes
            if (mode == null || mode.size <= 0) return
            val program = EyesAreaBlendProgram().apply {
                setAreaPath(makeupLayer.path + resources[0])
                setLookupPath(getLookupPath())
                setMode(makeupLayer.metaData!!.parameters!!.blendModes!![0]!!)
            }
            addProgram(program)
        } else {
            // Index i pairs resourceNames[i] with blendParameters[i].type and blendModes[i]. For
            // example, types ["Light", "Soft"] give lookups lookupList[1] and lookupList[0].
            resources.forEachIndexed { index, s ->
                val program = EyesAreaBlendProgram().apply {
                    setAreaPath(makeupLayer.path + s)
                    setLookupPath(getLookupPath(makeupLayer.metaData!!.parameters!!.blendParameters!![index].type))
                    setMode(makeupLayer.metaData!!.parameters!!.blendModes!![index])
                }
                addProgram(program)
            }
        }
    }

    // "Light" selects the second lookup resource, anything else the first
    private fun getLookupPath(type: String? = null): String {
        val lookupList = FilterResourceLoadHelper.loadEyesAreaResource()
        // With no lookup resources loaded, an empty path is returned and the list is not indexed.
        if (lookupList.isEmpty()) return ""
        if (TextUtils.equals(type, "Light")) return lookupList[1]
        return lookupList[0]
    }

}
