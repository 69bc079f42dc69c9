/*
 * Subclasses MetaDataGroupProgram and overrides setMakeupLayer to receive a makeup layer.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.media.entity.MakeupLayer

class FaceHighlightShadowProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        TODO("not implemented")
    }

}
