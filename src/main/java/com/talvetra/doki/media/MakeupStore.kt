/*
 * Turns the makeup layers of one face into a list of render program groups, one for each layer
 * whose metadata type is recognised, in layer order. Each group gets the layer's id, the layer
 * itself and its maxValue. A layer with an unknown or null type is skipped. Although the return
 * type is nullable, the result is never null; it is an empty list when the face has no makeup or
 * no layers.
 */
package com.talvetra.doki.media

import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.makeup.BlendProgramGroup
import com.talvetra.doki.filter.makeup.EyesAreaBlendProgramGroup
import com.talvetra.doki.filter.makeup.LipStickProgramGroup
import com.talvetra.doki.filter.makeup.PupilBlendProgramGroup
import com.talvetra.doki.filter.makeup.PupilProgramGroup
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MetaDataConstants

object MakeupStore {
    fun getMakeupProgram(faceParameter: FaceParameter): MutableList<AbsBasicProgram>? {
        val programGroupList = ArrayList<AbsBasicProgram>()
        faceParameter.let {
            // A null makeUp, or a null or empty layersList, leaves the list empty.
            if (it.makeUp?.layersList != null && !it.makeUp.layersList.isNullOrEmpty()) {
                val layersList = it.makeUp.layersList
                for (mLayer in layersList) {
                    // A null metaData gives a null type, which matches no branch, so that layer is
                    // dropped.
                    val type = mLayer.metaData?.type
                    // Blend layers and face highlight/shadow layers share BlendProgramGroup; each
                    // of the other branches maps one type to its own group class.
                    if (type == MetaDataConstants.TYPE_BLEND || type == MetaDataConstants.TYPE_FACE_HIGH_LIGHT_SHADOW) {
                        val blendProgramGroup = BlendProgramGroup()
                        blendProgramGroup.id = mLayer.id
                        blendProgramGroup.makeupLayer = mLayer
                        blendProgramGroup.maxValue = mLayer.maxValue
                        programGroupList.add(blendProgramGroup)
                    } else if (type == MetaDataConstants.TYPE_LIP_STICK) {
                        val lipStickProgramGroup = LipStickProgramGroup()
                        lipStickProgramGroup.id = mLayer.id
                        lipStickProgramGroup.makeupLayer = mLayer
                        lipStickProgramGroup.maxValue = mLayer.maxValue
                        programGroupList.add(lipStickProgramGroup)

                    } else if (type == MetaDataConstants.TYPE_EYES_AREA_BLEND) {
                        val eyesAreaBlendProgramGroup = EyesAreaBlendProgramGroup()
                        eyesAreaBlendProgramGroup.id = mLayer.id
                        eyesAreaBlendProgramGroup.makeupLayer = mLayer
                        eyesAreaBlendProgramGroup.maxValue = mLayer.maxValue
                        programGroupList.add(eyesAreaBlendProgramGroup)

                    } else if (type == MetaDataConstants.TYPE_PUPIL) {
                        val pupilProgramGroup = PupilProgramGroup()
                        pupilProgramGroup.id = mLayer.id
                        pupilProgramGroup.makeupLayer = mLayer
                        pupilProgramGroup.maxValue = mLayer.maxValue

                        programGroupList.add(pupilProgramGroup)
                    } else if (type == MetaDataConstants.TYPE_PUPIL_BLEND) {
                        val pupilBlendProgramGroup = PupilBlendProgramGroup()
                        pupilBlendProgramGroup.id = mLayer.id
                        pupilBlendProgramGroup.makeupLayer = mLayer
                        pupilBlendProgramGroup.maxValue = mLayer.maxValue
                        programGroupList.add(pupilBlendProgramGroup)
                    }
                }
            }
        }
        // The output keeps the order of layersList. For example, layers typed lip stick, unknown
        // and pupil yield two groups: LipStickProgramGroup, then PupilProgramGroup.
        return programGroupList
    }
}
