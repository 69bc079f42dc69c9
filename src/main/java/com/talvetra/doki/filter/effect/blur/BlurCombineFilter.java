/*
 * Turns a segmentation mask into the alpha of a single input image. Each setMMCVInfo call runs the
 * frame through SegmentHelper at once and uploads the result into one reused mask texture. Drawing
 * then outputs the input's colour unchanged, with alpha taken from the mask. passShaderValues
 * fixes the shader's switches to flipped sampling, the red channel and an inverted value, so
 * bright mask areas turn transparent.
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

import project.android.imageprocessing.filter.BasicFilter;

public class BlurCombineFilter extends BasicFilter implements FaceDetectInterface {

    /**
     * These strings must equal the uniform names in getFragmentShader, or the handle lookups
     * return -1.
     */
    private final String KEY_MASK_COMPONENT = "maskComponent";
    private int mMaskComponentHandle = 0;

    private final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    private int mUsesOneMinusMaskValueHandle = 0;

    private final String KEY_TYPE = "type";
    private int mTypeHandle = 0;

    private int mMaskTexture = 0;
    private int mMaskTextureHandle = 0;

    private int realWidth = 0;
    private int realHeight = 0;
    MMFrameInfo mMmcvFrame = new MMFrameInfo();
    MMParamsInfo mParams = new MMParamsInfo(4);

    public BlurCombineFilter(){
        super();
    }


    @Override
    public void setMMCVInfo(MMCVInfo info) {
        // A null info is ignored, and the previous mask stays in use.
        if(info == null){
            return;
        }
        // The mask upload happens inside this call, on the caller's thread, not at draw time.
        loadTexture(info);
    }

    private void loadTexture(MMCVInfo info) {
        int newWidth = 0;
        int newHeight = 0;
        // restoreDegree 180 gives 2 and keeps the size. 270 gives 3 and swaps it, so 1280x720
        // becomes 720x1280. Any other result leaves the old mask untouched.
        int degree = info.restoreDegree/90;

        switch (degree){
            case 0:
            case 2:
                newWidth = info.getWidth();
                newHeight = info.getHeight();
                break;
            case 1:
            case 3:
                newWidth = info.getHeight();
                newHeight = info.getWidth();
                break;
            default:
                return;
        }


        // The frame is passed unrotated as NV21, with a row step equal to the width.
        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(info.frameData);
        mMmcvFrame.setDataLen(info.frameData.length);
        mMmcvFrame.setWidth(info.getWidth());
        mMmcvFrame.setHeight(info.getHeight());
        mMmcvFrame.setStep_(info.getWidth());

        mParams.setFlipedShow(SegmentHelper.isFrontCamera());
        mParams.setRotateDegree(SegmentHelper.getRotateDegree());
        mParams.setRestoreDegree(SegmentHelper.getRestoreDegree());

        byte[] data = SegmentHelper.process(mMmcvFrame,mParams);

        // The first call creates the texture; later calls overwrite the same id.
        if (mMaskTexture == 0){
            mMaskTexture = TextureHelper.byteToLuminanceTexture(data, newWidth, newHeight);
        }else{
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture ,data, newWidth, newHeight);
        }
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // type 0 selects the shader branch that samples the mask with y flipped.
        GLES20.glUniform1i(mTypeHandle, 0);
        // Unit 1 and the sampler value 1 must match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
        // Component 0 reads the mask's red channel.
        GLES20.glUniform1i(mMaskComponentHandle, 0);
        // Any non-zero value inverts the mask: a mask value of 0.8 gives alpha 0.2.
        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, 1.0f);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Reset so a later setMMCVInfo creates a new texture.
        if (mMaskTexture != 0){
            GLES20.glDeleteTextures(1 , new int[]{ mMaskTexture }, 0);
            mMaskTexture = 0;
        }

    }

    @Override
    protected String getFragmentShader(){
        // RGB always comes from input 0; only alpha depends on the mask.
        return ""+
                "precision highp float;\n"+
                "uniform sampler2D inputImageTexture0;\n"+
                "uniform sampler2D inputImageTexture1;\n"+
                "varying vec2 textureCoordinate;\n"+
                "uniform int maskComponent;\n"+
                "uniform float usesOneMinusMaskValue;\n"+
                "uniform int type;\n"+
                "void main() {\n"+
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n"+
                "    vec4 maskColor;\n"+
                "    if (type == 0) {\n"+
                "        maskColor = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"+
                "    } else {\n"+
                "        maskColor = texture2D(inputImageTexture1, textureCoordinate);\n"+
                "    }\n"+
                "    float mask;\n"+
                "    if (usesOneMinusMaskValue == 0.0) {\n"+
                "        mask = maskColor[maskComponent];\n"+
                "    } else {\n"+
                "        mask = 1.0 - maskColor[maskComponent];\n"+
                "    }\n"+
                "    gl_FragColor = vec4(color.rgb, mask);\n"+
                "}\n";
    }


}
