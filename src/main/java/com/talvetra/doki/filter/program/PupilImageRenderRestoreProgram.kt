/*
 * Redraws the input texture over the face triangulation with alpha forced to 1, so the covered
 * area comes out opaque. passShaderDrawParams registers the two arrays of faceArray137 as the
 * draw's coordinates and the input as its only texture.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

class PupilImageRenderRestoreProgram: BasicProgram(1, 1), SingleFaceParameterInterface {

    private var mFaceParameter: FaceParameter? = null

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null
    }

    override fun getSubFrameShader(): String {
        return """precision highp float;
uniform sampler2D $UNIFORM_TEXTUREBASE${0};
varying vec2 $VARYING_TEXCOORD${0};
void main() {
    vec4 result = texture2D($UNIFORM_TEXTUREBASE${0}, $VARYING_TEXCOORD${0});
    result.a = 1.0;
    gl_FragColor = result;
}
"""
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        // Safe to dereference only because isDrawable requires a face parameter. When faceArray137
        // is null, nothing is cleared or registered for this draw.
        val triangulation = mFaceParameter!!.faceArray137

        if (triangulation != null) {

                clearTris()
                registerTriLocation(triangulation[0])
                registerTriLocation(triangulation[1])

                clearTextures()
                registerTextureLocation(texture_in)
            }

    }
}
