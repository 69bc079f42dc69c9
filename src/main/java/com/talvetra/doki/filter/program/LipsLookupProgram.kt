/*
 * Subclasses BasicProgram with arguments 3 and 1, returning an empty sub-frame shader string.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram

class LipsLookupProgram : BasicProgram(3,1) {

    fun setMaskPath(path:String){
    }

    override fun getSubFrameShader(): String {
        return ""
    }
}
