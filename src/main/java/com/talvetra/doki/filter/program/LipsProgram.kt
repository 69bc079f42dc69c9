/*
 * Whitens highlights on the lips. Each draw, passShaderDrawParams loads the image at path_img into
 * a texture once. It then registers two coordinate arrays from the current FaceParameter and one
 * of source landmarks, and binds the glow mask, that image and the input. The fragment shader
 * mixes each pixel toward white by glow-mask red times image red times luminance times 1.6,
 * clamped to 0-1. destroy frees only the image texture this class created.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

class LipsProgram: BasicElementsProgram(FaceTriangulation.getTriangulation(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.lips!!, false), 3, 2), SingleFaceParameterInterface {

    private var texture_img = 0
    var texture_glowMask = 0
    var path_img : String? = null
    /**
     * Starts false, so nothing draws until resume is called; pause and resume only flip it.
     */
    private var isDrawLipHighLight = false

    var mFaceParameter: FaceParameter? = null

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    fun pause() {
        isDrawLipHighLight = false
    }

    fun resume() {
        isDrawLipHighLight = true
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        // The image loads only while texture_img is 0, so a later change to path_img takes effect
        // only after destroy resets the id.
        if (texture_img == 0 && path_img != null && path_img!!.isNotEmpty()) {
            val cvFrame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(cvFrame, path_img)

            if (texture_img != 0) {
                TextureHelper.loadDataToTexture(texture_img, cvFrame)
            } else {
                texture_img = TextureHelper.bitmapToTexture(cvFrame)
            }
        }

        clearTris()

        // setFaceParameter must have run first: isDrawable does not check it, and a null parameter
        // or null point array throws here.
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation((mFaceParameter!!.pointLandMark137!!))
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)

        clearTextures()
        // Registered in the order the shader's samplers 0, 1 and 2 read them: glow mask, image
        // mask, lip color.
        registerTextureLocation(texture_glowMask)
        registerTextureLocation(texture_img)
        registerTextureLocation(texture_in)
    }

    override fun isDrawable(): Boolean {
        return path_img != null && isDrawLipHighLight && texture_glowMask != 0 && path_img != null
    }

    /**
     * Example: lip luminance 0.5 times 1.6 gives 0.8. With glow 1.0 and mask 0.5 the weight is
     * 0.4, so each channel becomes 0.6 of the lip color plus 0.4.
     */
    override fun getSubFrameShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
varying vec2 $VARYING_TEXCOORD${0};
varying vec2 $VARYING_TEXCOORD${1};

void main(){
  vec4 glowMask = texture2D(inputImageTexture0, $VARYING_TEXCOORD${0});
  vec4 mask = texture2D(inputImageTexture1, $VARYING_TEXCOORD${1});
  vec4 lipColor = texture2D(inputImageTexture2, $VARYING_TEXCOORD${0});
  gl_FragColor = vec4(mix(lipColor.rgb, vec3(1.0), glowMask.r * mask.r * clamp(dot(lipColor.rgb,vec3(0.299, 0.587, 0.114)) * 1.6, 0.0, 1.0)), lipColor.a);
}"""
    }

    override fun getSubVertexShader(): String {
        return """attribute vec4 $ATTRIBUTE_POSITION;
attribute vec2 $ATTRIBUTE_TEXCOORD${0};
attribute vec2 $ATTRIBUTE_TEXCOORD${1};
varying vec2 $VARYING_TEXCOORD${1};
varying vec2 $VARYING_TEXCOORD${0};
void main() {
  $VARYING_TEXCOORD${0} = $ATTRIBUTE_TEXCOORD${0};
  $VARYING_TEXCOORD${1} = $ATTRIBUTE_TEXCOORD${1};
   gl_Position = $ATTRIBUTE_POSITION;
}
"""
    }

    override fun destroy() {
        super.destroy()
        if (texture_img != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture_img), 0)
            texture_img = 0
        }
    }
}
