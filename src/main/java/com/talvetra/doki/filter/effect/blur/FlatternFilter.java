/*
 * Blends two input frames using a grayscale mask computed on the CPU from camera frame data.
 * setMMCVInfo runs the frame through SegmentHelper.process and uploads the result as a luminance
 * texture, created on first use and refilled by id afterwards. Each draw binds that texture as a
 * third sampler beside the two upstream inputs. The shader gives the first input's color an alpha
 * taken from the mask before handing it, with the second input's color, to normalBlend. destroy
 * deletes the mask texture.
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
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.MultiInputFilter;

public class FlatternFilter extends MultiInputFilter implements FaceDetectInterface {
    private final String KEY_MASK_COMPONENT = "maskComponent";
    private int mMaskComponentHandle = 0;
    private final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    private int mUsesOneMinusMaskValueHandle = 0;
    private final String KEY_TYPE = "type";
    private int mTypeHandle = 0;

    private int mMaskTexture = 0;
    private int mMaskTextureHandle = 0;

    MMFrameInfo mMmcvFrame;
    MMParamsInfo mParams;

    private int realWidth = 0;
    private int realHeight = 0;

    public FlatternFilter() {
        // Two upstream inputs, sampled as inputImageTexture0 and inputImageTexture1; the mask is
        // kept separately.
        super(2);
        mMmcvFrame = new MMFrameInfo();
        mParams = new MMParamsInfo(4);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // A null info leaves the previous mask texture, if any, in use.
        if (mmcvInfo == null) {
            return;
        }
        loadTexture(mmcvInfo);
    }

    private void loadTexture(MMCVInfo mmcvInfo) {
        int width;
        int height;

        // Integer division maps the restore angle to a quarter-turn index. 0 or 180 swaps the
        // frame's sides, so a 640 by 480 frame gives height 640 and width 480, while 90 or 270
        // keeps them. Any other index, such as 4 from 360 or a negative one from a negative angle,
        // returns without updating the mask.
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

        // The frame descriptor and params are reused across calls, and the row step is set equal
        // to the frame width.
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

        // The first mask allocates a texture; later masks are written into the same id, with
        // height passed before width.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(grayBuffer, height, width);
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, grayBuffer, height, width);
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Handles are looked up once per program; the names must match the uniforms declared in
        // getFragmentShader.
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Type 0 makes the shader flip the mask vertically when sampling it.
        int type = 0;
        GLES20.glUniform1i(mTypeHandle, type);
        // Unit 2 carries the mask, and the sampler uniform is pointed at that same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 2);
        // Component 0 reads the red channel of the luminance mask.
        int mMaskComponent = 0;
        GLES20.glUniform1i(mMaskComponentHandle, mMaskComponent);
        // A nonzero value makes the shader use the mask value as is rather than one minus it. It
        // is sent as a float to match the float uniform.
        int mUsesOneMinusMaskValue = 1;
        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, mUsesOneMinusMaskValue);
    }

    @Override
    public void destroy() {
        super.destroy();

        // A zero id means no mask was uploaded, so nothing is deleted. Resetting it lets a later
        // setMMCVInfo create a new texture.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mMaskTexture}, 0);
            mMaskTexture = 0;
        }
    }

    @Override
    protected String getFragmentShader() {
        // The mask becomes the first input's alpha. For example, a mask value of 0.25 with
        // usesOneMinusMaskValue 1.0 gives that color alpha 0.25 before normalBlend combines it
        // with the second input.
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int maskComponent;\n" +
                "uniform float usesOneMinusMaskValue;\n" +
                "uniform int type;\n" +
                "\n" + FilterMethodHelper.INSTANCE.normalBlendGroup() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 blurred = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 maskColor;\n" +
                "    if (type == 0) {\n" +
                "        maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    } else {\n" +
                "        maskColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    }\n" +
                "    float mask = 0.0;\n" +
                "    if (usesOneMinusMaskValue == 0.0) {\n" +
                "        mask = 1.0 - maskColor[maskComponent];\n" +
                "    } else {\n" +
                "        mask = maskColor[maskComponent];\n" +
                "    }\n" +
                "    gl_FragColor = normalBlend(blurred, vec4(color.rgb, mask));\n" +
                "}\n" +
                "";
    }
}
