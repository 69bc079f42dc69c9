/*
 * Builds the group's programs from a makeup layer. For each resource name it adds a left-eye and a
 * right-eye PupilBlendProgram sharing one texture at the layer path joined with that name.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.PupilBlendProgram
import com.talvetra.doki.media.entity.MakeupLayer

import java.io.File

class PupilBlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        this.clearProgram()
        // Programs are cleared first, so a layer lacking metadata, resource names or parameters
        // leaves the group empty. Two names yield four programs, ordered left, right, left, right.
        if (makeupLayer?.metaData == null || makeupLayer.metaData!!.resourceNames == null || makeupLayer.metaData!!.parameters == null) {
            return
        }
        var resourceNames = makeupLayer.metaData!!.resourceNames!!
        for (resourceName in resourceNames) {
            val texturePath = makeupLayer.path + File.separator + resourceName
            val leftProgram = PupilBlendProgram()
            leftProgram.setLeft(true)
            leftProgram.setTexturePath(texturePath)
            this.addProgram(leftProgram)

            val rightProgram = PupilBlendProgram()
            rightProgram.setLeft(false)
            rightProgram.setTexturePath(texturePath)
            this.addProgram(rightProgram)
        }
    }
}
