/*
 * Mixes two input frames per pixel, weighted by a grayscale mask computed on the CPU from camera
 * frame data. setMMCVInfo runs the frame through SegmentHelper.process and writes the result into
 * a luminance texture that is created once and then refilled. Each draw binds that texture as a
 * third sampler, and the shader mixes from the second input toward the first by the mask value.
 * destroy deletes the texture.
 */
package com.talvetra.doki.filter.effect.blur;

import android.graphics.ImageFormat;
import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.MultiInputFilter;

public class GlobalBlendWithMaskFilter extends MultiInputFilter implements FaceDetectInterface {
    private final String KEY_MASK_COMPONENT = "maskComponent";
    private int mMaskComponentHandle = 0;
    private final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    private int mUsesOneMinusMaskValueHandle = 0;

    private int mMaskTexture = 0;
    private int mMaskTextureHandle = 0;
    private int mMaskComponent = 0;
    MMFrameInfo mMmcvFrame;
    MMParamsInfo mParams;

    public GlobalBlendWithMaskFilter() {
        // Two upstream inputs, read as inputImageTexture0 (overlay) and inputImageTexture1 (base).
        super(2);
        mMmcvFrame = new MMFrameInfo();
        mParams = new MMParamsInfo(4);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // Null info keeps whatever mask was uploaded before.
        if (mmcvInfo == null) {
            return;
        }
        loadTexture(mmcvInfo);
    }

    private void loadTexture(MMCVInfo mmcvInfo) {
        int width;
        int height;

        // Same quarter-turn rule: 0 or 180 degrees swap width and height, and 90 or 270 keep them.
        // Any other index after integer division returns without touching the mask.
        int mode = mmcvInfo.restoreDegree / 90;
        switch (mode) {
            case 0:
            case 2:
                height = mmcvInfo.width;
                width = mmcvInfo.height;
                break;
            case 1:
            case 3:
                height = mmcvInfo.height;
                width = mmcvInfo.width;
                break;
            default:
                return;
        }

        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(mmcvInfo.frameData);
        mMmcvFrame.setDataLen(mmcvInfo.frameData.length);
        mMmcvFrame.setWidth(mmcvInfo.getWidth());
        mMmcvFrame.setHeight(mmcvInfo.getHeight());
        mMmcvFrame.setStep_(mmcvInfo.getWidth());
        mParams.setFlipedShow(SegmentHelper.isFrontCamera());
        mParams.setRotateDegree(SegmentHelper.getRotateDegree());
        mParams.setRestoreDegree(SegmentHelper.getRestoreDegree());
        byte[] grayBuffer = SegmentHelper.process(mMmcvFrame, mParams);

        // The texture is allocated for the first mask and overwritten in place afterwards, so one
        // texture id lives until destroy.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(grayBuffer, height, width);
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, grayBuffer, height, width);
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // The mask sits on unit 2, and the sampler uniform must name that same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 2);
        // mMaskComponent stays 0, the red channel of the luminance mask.
        GLES20.glUniform1i(mMaskComponentHandle, mMaskComponent);
        // Sending 0 makes the raw mask value the mix weight. For a mask value of 0.8, the output
        // is 80 percent input 0 and 20 percent input 1.
        GLES20.glUniform1i(mUsesOneMinusMaskValueHandle, 0);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Zero means nothing was uploaded. Resetting it lets a new texture be made if setMMCVInfo
        // runs again.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mMaskTexture}, 0);
            mMaskTexture = 0;
        }
    }

    @Override
    protected String getFragmentShader() {
        // The mask is sampled with y flipped. The int uniform is turned into a bool that chooses
        // between the mask value and one minus it.
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int maskComponent;\n" +
                "uniform int usesOneMinusMaskValue;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 overlayColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    float maskValue = maskColor[maskComponent];\n" +
                "    vec4 baseColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    gl_FragColor = mix(baseColor, overlayColor, bool(usesOneMinusMaskValue) ? (1.0 - maskValue) : maskValue);\n" +
                "}\n" +
                "";
    }
}
