/*
 * Builds a left-eye and a right-eye PupilProgram from the first resource of a makeup layer and
 * gives both the output texture of a separate pupil value filter. The filter may be set before or
 * after the layer: setMakeupLayer reads its texture id if one is present, and setPupilValue pushes
 * the id into programs already built. Intensity changes reach the group and, when it implements
 * IntensityInterface, the value filter too.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.PupilProgram
import com.talvetra.doki.media.entity.MakeupLayer

import project.android.imageprocessing.input.GLTextureOutputRenderer

class PupilProgramGroup : MetaDataGroupProgram() {

    var pupilValueFilter: GLTextureOutputRenderer? = null
    var leftProgram: PupilProgram? = null
    var rightProgram: PupilProgram? = null

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        this.clearProgram()
        if (makeupLayer?.metaData == null || makeupLayer.metaData!!.resourceNames == null || makeupLayer.metaData!!.parameters == null) {
            return
        }
        // The path is the layer path followed directly by the first name, with no separator added.
        // An empty name list throws here.
        var texturePath = makeupLayer.path + makeupLayer.metaData!!.resourceNames!![0]

        leftProgram = PupilProgram()
        leftProgram!!.setLeftEye(true)
        rightProgram = PupilProgram()
        rightProgram!!.setLeftEye(false)


        leftProgram!!.setLookupPath(texturePath)
        rightProgram!!.setLookupPath(texturePath)

        // Null until setPupilValue has run; the id is read at this moment.
        leftProgram!!.setPupilTexture(pupilValueFilter?.textOutID)
        rightProgram!!.setPupilTexture(pupilValueFilter?.textOutID)

        this.addProgram(leftProgram!!)
        this.addProgram(rightProgram!!)
    }

    fun setPupilValue(filter: GLTextureOutputRenderer) {
        this.pupilValueFilter = filter
        leftProgram?.setPupilTexture(pupilValueFilter!!.textOutID)
        rightProgram?.setPupilTexture(pupilValueFilter!!.textOutID)
    }

    override fun setIntensityValue(value: Float) {
        super.setIntensityValue(value)
        if (this.pupilValueFilter is IntensityInterface) {
            (this.pupilValueFilter as IntensityInterface).setIntensityValue(value)
        }
    }
}
