/*
 * Blurs the background by blending two input textures through a segmentation mask. Each time a
 * texture arrives, the latest frame info is run through SegmentHelper, and the bytes it returns
 * are uploaded into one reused mask texture. At draw time the shader keeps input 0 where the mask
 * is bright and input 1 where it is dark. Until setMMCVInfo supplies a frame, no mask is built and
 * the mask texture stays 0.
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
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 背景虚化滤镜
 */
public class BackgroundBlurFilter extends MultiInputFilter implements FaceDetectInterface{

    private int mMaskTexture = 0;
    private int mMaskTextureHandle = 0;

    private int realWidth = 0;
    private int realHeight = 0;

    private MMCVInfo mMmcvInfo = null;
    MMFrameInfo mMmcvFrame = new MMFrameInfo();
    MMParamsInfo mParams = new MMParamsInfo(4) ;


    public BackgroundBlurFilter(){
        super(2);
    }


    @Override
    public void setMMCVInfo(MMCVInfo info) {
        mMmcvInfo = info;
    }



    /**
     * The mask is refreshed before the parent handles the texture, so segmentation runs on each
     * call, including calls for either of the two inputs.
     */
    @Override
    public synchronized void newTextureReady(int inputTexture, GLTextureOutputRenderer source, boolean newData) {
        loadTexture();
        super.newTextureReady(inputTexture, source , newData);
    }

    private void loadTexture() {
        if (mMmcvInfo == null){
            return;
        }
        int newWidth = 0;
        int newHeight = 0;
        // Integer division: restoreDegree 90 gives 1, so a 640x480 frame yields a 480x640 mask.
        // Any result outside 0..3, such as from 360 or -90, returns without updating the mask.
        int degree = mMmcvInfo.restoreDegree/90;
        switch (degree){
            case 0:
            case 2:
                newWidth = mMmcvInfo.getWidth();
                newHeight = mMmcvInfo.getHeight();
                break;
            case 1:
            case 3:
                newWidth = mMmcvInfo.getHeight();
                newHeight = mMmcvInfo.getWidth();
                break;
            default:
                return;
        }

        // The frame is described at its unrotated size, with the row step equal to the width.
        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(mMmcvInfo.frameData);
        mMmcvFrame.setDataLen(mMmcvInfo.frameData.length);
        mMmcvFrame.setWidth(mMmcvInfo.getWidth());
        mMmcvFrame.setHeight(mMmcvInfo.getHeight());
        mMmcvFrame.setStep_(mMmcvInfo.getWidth());

        // Orientation comes from SegmentHelper's own state, not from the frame info.
        mParams.setFlipedShow(SegmentHelper.isFrontCamera());
        mParams.setRotateDegree(SegmentHelper.getRotateDegree());
        mParams.setRestoreDegree(SegmentHelper.getRestoreDegree());

        byte[] data = SegmentHelper.process(mMmcvFrame,mParams);
        // Zero marks that no texture exists yet: the first call creates one, and later calls
        // refill it in place.
        if (mMaskTexture == 0){
            mMaskTexture = TextureHelper.byteToLuminanceTexture(data, newWidth, newHeight);
        }else{
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture,data, newWidth, newHeight);
        }
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");

    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // The mask goes on unit 2 and the sampler is set to 2; these two values must match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 2);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Reset to 0 so a later upload creates a fresh texture instead of writing to a deleted id.
        if (mMaskTexture != 0){
            GLES20.glDeleteTextures(1 , new int[]{ mMaskTexture }, 0);
            mMaskTexture = 0;
        }
    }

    @Override
    protected String getFragmentShader(){
        // mix uses the mask's red value as its weight: 0.25 gives 25% of input 0 and 75% of the
        // blurred input 1. The mask is sampled with y flipped.
        return    "precision highp float;\n"+
                "uniform sampler2D inputImageTexture0;\n"+
                "uniform sampler2D inputImageTexture1;\n"+
                "uniform sampler2D inputImageTexture2;\n"+
                "varying vec2 textureCoordinate;\n"+
                "void main() {\n"+
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n"+
                "    vec4 blurColor = texture2D(inputImageTexture1, textureCoordinate);\n"+
                "    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"+
                "    gl_FragColor = mix(blurColor, color, maskColor.r);\n"+
                "}\n";
    }


}
