/*
 * Draws every registered vertex as a 5-pixel opaque red point. The init block switches the draw
 * type to GL_POINTS, and neither shader reads a texture.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import com.talvetra.doki.filter.basic.BasicProgram

class PointProgram: BasicProgram(0, 1) {

    init {
        setDrawType(GLES20.GL_POINTS)
    }

    override fun getSubVertexShader(): String {
        return """attribute vec4 $ATTRIBUTE_POSITION;
void main() {
   gl_PointSize = 5.0;
   gl_Position = $ATTRIBUTE_POSITION;
}
"""
    }

    override fun getSubFrameShader(): String {
        return """precision mediump float;
void main(){
   gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);
}
"""
    }
}
