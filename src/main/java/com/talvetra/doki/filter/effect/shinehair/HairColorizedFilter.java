/*
 * Blends an overlay image onto each input frame, weighted per pixel by the average of the current
 * and the previous hair-mask texture. The overlay path is set at any time but decoded and uploaded
 * in newTextureReady, before the base class draws that frame. passShaderValues binds the mask, the
 * overlay and the previous mask to texture units 1 to 3, and the fragment shader samples all three
 * with the y coordinate flipped. destroy deletes the textures it still holds.
 */
package com.talvetra.doki.filter.effect.shinehair;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.ImageUtils;
import com.core.glcore.util.TextureHelper;
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HairColorizedFilter extends BasicFilter implements FaceDetectInterface {

    /**
     * Set by changeOverlayTexturePath and consumed in newTextureReady, where the file is decoded
     * and uploaded.
     */
    private String mOverlayTexturePath = "";
    private boolean isOverlayChanged = false;

    public void changeOverlayTexturePath(String path) {
        mOverlayTexturePath = path;
        isOverlayChanged = true;
    }

    /**
     * Texture ids use 0 for none; each Handle field is the location of the matching sampler
     * uniform, found in initShaderHandles.
     */
    private int mHairMaskTexture = 0;
    private int mHairMaskTextureHandle = 0;

    private int mOverlayTexture = 0;
    private int mOverlayTextureHandle = 0;

    /**
     * The mask id from the previous pass, blended with the current one in the shader to smooth the
     * mask over time.
     */
    private int mLastHairMaskTexture = 0;
    private int mLastHairMaskTextureHandle = 0;

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        // These names must match the sampler uniforms declared in getFragmentShader; the unit
        // numbers are set in passShaderValues.
        mHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        mOverlayTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mLastHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        // On the first pass there is no previous mask, so the current one stands in and the 50/50
        // blend equals the current mask.
        if (mLastHairMaskTexture == 0) {
            mLastHairMaskTexture = mHairMaskTexture;
        }

        // Units 1 to 3 are used so that unit 0 stays free for inputImageTexture0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHairMaskTexture);
        GLES20.glUniform1i(mHairMaskTextureHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTexture);
        GLES20.glUniform1i(mOverlayTextureHandle, 2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLastHairMaskTexture);
        GLES20.glUniform1i(mLastHairMaskTextureHandle, 3);

        // Storing this pass's id makes it the previous mask on the next pass.
        mLastHairMaskTexture = mHairMaskTexture;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {

        // Reload the overlay image only when its path has changed
        if (isOverlayChanged && FileUtil.exist(mOverlayTexturePath)) {
            MMFrameInfo frameInfo = new MMFrameInfo();
            ImageUtils.decodeMMCVImage2(frameInfo, mOverlayTexturePath);

            // The first load creates a texture; later loads keep the same id and replace its
            // contents.
            if (mOverlayTexture == 0) {
                mOverlayTexture = TextureHelper.bitmapToTexture(frameInfo);
            } else {
                TextureHelper.loadDataToTexture(mOverlayTexture, frameInfo);
            }

            // The flag is only cleared after a successful load, so a missing file is checked again
            // on every later frame.
            isOverlayChanged = false;
        }

        // The overlay is uploaded before the base class renders, so a new image shows in this same
        // frame.
        super.newTextureReady(texture, source, newData);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
    }

    @Override
    public void destroy() {
        super.destroy();

        // Each id is reset to 0 after deletion, so calling destroy again deletes nothing.
        if (mOverlayTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{ mOverlayTexture }, 0);
            mOverlayTexture = 0;
        }

        if (mHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{ mHairMaskTexture }, 0);
            mHairMaskTexture = 0;
        }

        if (mLastHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{ mLastHairMaskTexture }, 0);
            mLastHairMaskTexture = 0;
        }
    }

    @Override
    protected String getFragmentShader() {
        // The mask is the mean of the red channels of the current and previous masks; for example,
        // 1.0 and 0.0 give 0.5, which halves the overlay alpha before it is normal-blended over
        // the input color.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                FilterMethodHelper.INSTANCE.unpremultiply() + "\n" +
                FilterMethodHelper.INSTANCE.premultiply() + "\n" +
                FilterMethodHelper.INSTANCE.normalBlend(true) + "\n" +
                "void main() {\n" +
                "    vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float currentMask = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).r;\n" +
                "    float lastMask = texture2D(inputImageTexture3, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).r;\n" +
                "    float mask = currentMask * 0.5 + lastMask * 0.5;\n" +
                "    vec4 overlayColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    overlayColor.a = overlayColor.a * mask;\n" +
                "    gl_FragColor = normalBlend(inputColor, overlayColor);\n" +
                "}\n";
    }
}
