/*
 * Applies a head-enlarging warp to each frame as a GPU filter that is driven by face-detection
 * results. setMMCVInfo stores the detection data and the frame size with rotation undone.
 * newTextureReady derives the ratio between that size and the filter size. passShaderValues calls
 * buildParams to turn the landmarks into normalized centers, pixel radii and a scale, then uploads
 * them as uniforms. The fragment shader magnifies the image around the face center and blends the
 * result over the original through a mask that fades out between two radii.
 */
package com.talvetra.doki.filter.effect.head;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.FilterMethodHelper;
import com.talvetra.doki.media.FaceTriangulation;
import com.talvetra.doki.media.entity.FaceTriangulationEntity;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HeadEnlargeFilter extends BasicFilter implements FaceDetectInterface {

    private final String UNIFORM_SCALE = "scale";
    private final String UNIFORM_CENTER = "center";
    private final String UNIFORM_RADIUS = "radius";
    private final String UNIFORM_SIZE = "size";
    private final String UNIFORM_FLIPED = "fliped";

    private MMCVInfo mmcvInfo;
    /**
     * Magnification factor: it pushes the warped center away from the bottom landmark in
     * buildParams and divides sample offsets in the shader, so 1.5 shows the head 1.5 times
     * larger.
     */
    private float scale = 1.5f;
    private float maskRadius = 1.2f;

    /**
     * Mask texture id, left package-visible so HeadEnlargeGroupFilter can assign it each frame;
     * passShaderValues binds it to texture unit 1.
     */
    int alphaTexture = 0;
    private int textureHandle1 = 0;
    private int realWidth=0;
    private int realHeight=0;
    /**
     * Ratio of the detection frame width to this filter's width; landmarks are divided by it to
     * turn detector pixels into filter pixels.
     */
    private float sizeScale = 0;
    private int handleScale = 0;
    private int handleCenter = 0;
    private int handleRadius = 0;
    private int handleSize = 0;
    private int handleFliped = 0;
    /**
     * These arrays hold the last values given to the setters and are uploaded on every pass, so
     * the previous values stay in effect when buildParams returns early.
     */
    private float[] scaleArr = new float[2];
    private float[] center = new float[4];
    private float[] radius = new float[2];
    private float[] size = new float[2];
    /**
     * When this is above zero, the shader flips the y coordinate it uses to read the mask texture.
     */
    private int fliped = 1;

    public void setFliped(int fliped) {
        this.fliped = fliped;
    }

    public void setScale(float x, float y) {
        this.scaleArr[0] = x;
        this.scaleArr[1] = y;
    }

    public void setCenter(float x, float y,float z,float w) {
        this.center[0] = x;
        this.center[1] = y;
        this.center[2] = z;
        this.center[3] = w;
    }

    public void setRadius(float x, float y) {
        this.radius[0] = x;
        this.radius[1] = y;
    }

    public void setSize(float x, float y) {
        this.size[0] = x;
        this.size[1] = y;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
        if (this.mmcvInfo == null) {
            return;
        }

        // Counts quarter turns: 90 gives 1 and 270 gives 3, which swap width and height, while 0,
        // 180 and 360 keep them; any other quotient leaves realWidth and realHeight as they were.
        switch (mmcvInfo.restoreDegree/90){
            case 0:
            case 2:
            case 4:
                realWidth = mmcvInfo.width;
                realHeight = mmcvInfo.height;
                break;
            case 1:
            case 3:
                realWidth = mmcvInfo.height;
                realHeight = mmcvInfo.width;
                break;
        }
    }


    /**
     * Linear interpolation per component, e.g. a=(100,200), b=(100,100), ratio=(0.5,0.5) gives
     * (100,150); it returns null when the lengths differ.
     */
    private float[] mix(float[] a, float[] b, float[] ratio) {
        if (a.length != b.length || b.length != ratio.length) {
            return null;
        }

        float[] out = new float[a.length];
        for (int i = 0; i < a.length; ++i) {
            out[i] = a[i] + ratio[i] * (b[i] - a[i]);
        }

        return out;
    }

    private void buildParams() {

        // Without detection data or faces nothing is rebuilt, and the previous uniform values are
        // reused.
        if (mmcvInfo == null
                || mmcvInfo.getVideoInfo().facesinfo_ == null
                || mmcvInfo.getVideoInfo().facesinfo_.length == 0) {

            return;
        }

        FaceTriangulationEntity entity = FaceTriangulation.getFaceTriangulationEntity(2);
        if (entity == null) {
            return;
        }

        // Every face overwrites the same uniform values, so with several faces only the last one
        // reaches the shader.
        for (int i = 0; i < mmcvInfo.getMaxFaceCnt(); ++i) {
            float[] faceLandmarks = mmcvInfo.getVideoInfo().facesinfo_[i].landmarks_137_;

            // The x of landmark k is read at position k and its y at position index + k.
            int index = entity.getLandmarks();
            float[] chin = arrayOf(faceLandmarks[14] / sizeScale, faceLandmarks[index + 14] / sizeScale);
            float[] forehead = arrayOf(faceLandmarks[8] / sizeScale, faceLandmarks[index + 8] / sizeScale);

            // The face center is the midpoint between landmarks 14 and 8.
            float[] center = mix(chin, forehead, arrayOf(0.5f, 0.5f));
            float[] bottom = arrayOf(faceLandmarks[entity.getBottom()] / sizeScale, faceLandmarks[entity.getBottom() + index]  / sizeScale);

            float[] bottomT = arrayOf(bottom[0] / width, bottom[1] / height);
            float[] centerT = arrayOf(center[0] / width, center[1] / height);
            // Moves the center away from the bottom point by scale: bottomT=(0.5,0.8),
            // centerT=(0.5,0.5) and scale 1.5 give (0.5,0.35).
            float[] centerWarp = arrayOf((centerT[0] - bottomT[0]) * scale + bottomT[0],
                    (centerT[1] - bottomT[1]) * scale + bottomT[1]);
            // Only the warped center is flipped vertically, so the example above becomes
            // (0.5,0.65).
            centerWarp[1] = 1 - centerWarp[1];

            // outer mask radius: distance from the face center to the bottom point, times maskRadius;
            // the inner radius is 95% of it
            float maskRadiusLarge = (float) Math.sqrt(Math.pow(center[0] - bottom[0], 2) + Math.pow(center[1] - bottom[1], 2)) * maskRadius;
            scale = 1.5f;
            setScale(scale, scale);
            setCenter(centerT[0], centerT[1], centerWarp[0], centerWarp[1]);
            // The radii stay in filter pixels because the shader measures distance after
            // multiplying coordinates by size; the mask is at full strength inside 95% of the
            // outer radius.
            setRadius(maskRadiusLarge * 0.95f, maskRadiusLarge );
            setSize(width, height);
        }
    }

    private float[] warpLandMarks(float[] faceLandmarks, float[] centerOrig, float[] centerWarp, int split, float[] target){
        if(target == null){
            target = new float[faceLandmarks.length];
        }

        for(int i=0; i< faceLandmarks.length; ++i){
            if(i < split){
                target[i] = (faceLandmarks[i] - centerOrig[0] * sizeScale) * scale +  centerWarp[0] * sizeScale;
            } else {
                target[i] = (faceLandmarks[i] -  centerOrig[0] * sizeScale) * scale + centerWarp[0] * sizeScale ;
            }
        }

        return target;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        // A name missing from the program yields -1, and OpenGL ES ignores glUniform calls made
        // with -1.
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");

        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE);
        handleCenter = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER);
        handleRadius = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS);
        handleSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_SIZE);
        handleFliped = GLES20.glGetUniformLocation(programHandle, UNIFORM_FLIPED);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        buildParams();

        // The mask goes on unit 1 so that unit 0 keeps the input frame; the sampler uniform gets
        // the unit number, not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture);
        GLES20.glUniform1i(textureHandle1, 1);

        GLES20.glUniform2f(handleScale, scaleArr[0], scaleArr[1]);
        GLES20.glUniform4f(handleCenter, center[0], center[1], center[2], center[3]);
        GLES20.glUniform2f(handleRadius, radius[0], radius[1]);
        GLES20.glUniform2f(handleSize, size[0], size[1]);
        GLES20.glUniform1i(handleFliped, fliped);

    }

    @Override
    public void newTextureReady(int i, GLTextureOutputRenderer glTextureOutputRenderer, boolean b) {
        // Computed before the superclass handles the frame; e.g. realWidth 720 and width 360 give
        // 2, and a zero width gives 0.
        sizeScale = width > 0 ? (float)realWidth / width : 0;
        super.newTextureReady(i, glTextureOutputRenderer, b);
    }

    @Override
    protected String getFragmentShader() {
        // Each output pixel samples before = (coord - scaledCenter) / scale + originalCenter,
        // which magnifies the image. The mask's red channel is kept in full inside the inner
        // radius and fades linearly to zero at the outer radius. It is then boosted by 1.3, capped
        // at 1 and used as alpha over the unwarped pixel.
        String fs =
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 scale;\n" +
        
                "uniform vec4 center;\n" + // 取 原图中  归一化坐标
                
                "uniform vec2 radius;\n" +

                "uniform vec2 size;\n" + // 原图片长宽

                "uniform int fliped;\n" +

                FilterMethodHelper.INSTANCE.unpremultiply() +
                FilterMethodHelper.INSTANCE.premultiply() +
                FilterMethodHelper.INSTANCE.normalBlend(true)+

                "void main() {\n" +
                "    vec2 originalCenter = center.xy;\n" +
                "    vec2 scaledCenter = center.zw;\n" +
                "    \n" +
                "    vec2 vector = textureCoordinate - scaledCenter;\n" +
                "    vec2 before = vector * (vec2(1.0) / scale) + originalCenter;\n" +
                "    vec2 beforeMask;\n" +
                "    if(fliped > 0){\n" +
                "       beforeMask = vec2(before.x ,1.0 - before.y);\n" +
                "    }else{\n" +
                "       beforeMask = before;\n" +
                "    }\n" +
                "    \n" +
                "    float innerRadius = radius.x;\n" +
                "    float outerRadius = radius.y;\n" +
                "    \n" +
                "    vec2 coordinatePixel = before * size;\n" +
                "    vec2 centerPixel = originalCenter * size;\n" +
                "    float d = distance(centerPixel, coordinatePixel);\n" +
                "    \n" +
                "    float mask;\n" +
                "    if (d < innerRadius) {\n" +
                "        mask = texture2D(inputImageTexture1, beforeMask).r;\n" +
                "    } else if (d >= innerRadius && d < outerRadius) {\n" +
                "        mask = texture2D(inputImageTexture1, beforeMask).r * (1.0 - (d - innerRadius) / (outerRadius - innerRadius));\n" +
                "    } else {\n" +
                "        mask = 0.0;\n" +
                "    }\n"+
                "    vec4 color = texture2D(inputImageTexture0, before);\n"+
                "    vec4 baseColor = texture2D(inputImageTexture0, textureCoordinate);\n"+
                "    gl_FragColor = normalBlend(baseColor, vec4(color.rgb, min(mask * 1.3, 1.0)));\n" +
                "}";

        return fs;
    }

    private float[] arrayOf(float... args) {
        return args;
    }

}
