/*
 * Renders its input as a full-screen quad whose anchor, scale and alpha advance by fixed steps on
 * each draw rather than by timestamp. Each passShaderValues call first moves the horizontal anchor
 * and rebuilds the quad vertices. It then steps the scale and alpha toward their limits and
 * uploads them, with a slope and intercept, to the fragment shader. The shader keeps input pixels
 * where x < slope·y + intercept and paints the rest opaque white. The intercept grows by 0.6 per
 * frame, so the white area shrinks frame by frame until resetInfo restores the starting values.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class TransferWhiteFilter extends BasicFilter implements IVideoTrackTime {

    /**
     * Horizontal anchor in texture space, where 0.5 is the centre; it is mapped to clip space when
     * the vertices are built.
     */
    private float mShift = 0.5F;
    private float mScale = 0.0F;
    private float mScaleResult = 1.0F;
    private float mShiftStep = 0.0F;
    private float mScaleStep = 0.0F;
    private float mVertexScale = 1.0F;
    private float mAlpha = 1.0F;
    private float mAlphaStep = 0.0F;
    private float mSlope = 0.0F;
    private float mIntercept = -1.0F;
    private float mSlopeStep = 0.0F;
    public static final String UNIFORM_SCALE = "scale";
    public static final String UNIFORM_ALPHA = "alpha";
    public static final String UNIFORM_SLOPE = "slope";
    public static final String UNIFORM_INTERCEPT = "intercept";
    private int alphaHandler;
    private int scaleHandler;
    private int slopeHandler;
    private int interceptHandler;
    // 全屏四边形的顶点（每列一个 x, y, z, w）
    public float[] texData0 = {-1.0F, -1.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F,
            0.0F, 1.0F};

    public TransferWhiteFilter() {
    }

    /**
     * Uniform locations are looked up once after the parent's handles are set, using the names
     * declared in getFragmentShader.
     */
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.scaleHandler = GLES20.glGetUniformLocation(this.programHandle, "scale");
        this.alphaHandler = GLES20.glGetUniformLocation(this.programHandle, "alpha");
        this.slopeHandler = GLES20.glGetUniformLocation(this.programHandle, "slope");
        this.interceptHandler = GLES20.glGetUniformLocation(this.programHandle, "intercept");
    }

    protected void passShaderValues() {
        // Vertices are rebuilt before the parent pass, so this frame's quad already uses the newly
        // stepped anchor.
        this.setAnimationProcess();
        super.passShaderValues();
        // mScaleResult moves by mScaleStep and is clamped at mScale from whichever side it
        // approaches; for example, a start of 1.0, a step of -0.05 and a target of 0.9 stop at 0.9
        // after two frames.
        this.mScaleResult += this.mScaleStep;
        if (this.mScaleStep < 0.0F) {
            if (this.mScaleResult <= this.mScale) {
                this.mScaleResult = this.mScale;
            }
        } else if (this.mScaleResult >= this.mScale) {
            this.mScaleResult = this.mScale;
        }

        // Alpha is clamped only from above, so a negative step keeps lowering it without a floor.
        this.mAlpha += this.mAlphaStep;
        if (this.mAlpha >= 1.0D) {
            this.mAlpha = 1.0F;
        }

        // With mSlopeStep at 0 the slope is -2. The intercept starts at -1, so after one frame it
        // is -0.4 and no coordinate in [0,1] passes the shader test, giving an all-white frame.
        // After five frames it is 2.0 and the input shows wherever x < 2 − 2y.
        this.mSlope = -(mSlopeStep + 2.0F);
        this.mIntercept += 0.6F;
        GLES20.glUniform1f(this.scaleHandler, this.mScaleResult);
        GLES20.glUniform1f(this.alphaHandler, this.mAlpha);
        GLES20.glUniform1f(this.slopeHandler, this.mSlope);
        GLES20.glUniform1f(this.interceptHandler, this.mIntercept);
    }

    public void drawSub() {
        // Blending is switched on only for the parent draw; colour and alpha use separate factors,
        // with the alpha channel using ONE and ONE_MINUS_SRC_ALPHA.
        GLES20.glEnable(3042);
        GLES20.glBlendFuncSeparate(770, 771, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.drawSub();
        GLES20.glDisable(3042);
    }

    /**
     * mVertexScale is not part of the reset and keeps its last value.
     */
    public void resetInfo() {
        this.mShift = 0.5F;
        this.mScale = 0.0F;
        this.mScaleResult = 1.0F;
        this.mShiftStep = 0.0F;
        this.mScaleStep = 0.0F;
        this.mAlpha = 1.0F;
        this.mAlphaStep = 0.0F;
        this.mSlope = 0.0F;
        this.mIntercept = -1.0F;
        this.mSlopeStep = 0.0F;
    }

    protected void setAnimationProcess() {
        // The anchor moves right by mShiftStep per frame and stops at 0.7.
        this.mShift += this.mShiftStep;
        if (this.mShift >= 0.7F) {
            this.mShift = 0.7F;
        }

        float tmpV = this.mVertexScale;
        PointF anchor = new PointF(this.mShift, 0.5F);
        this.setRenderVertices(this.setParamForMatrix(tmpV, tmpV, anchor));
    }

    /**
     * Builds translate·scale·quad: each column of texData0 is one vertex, scaled about the origin
     * and then moved to the anchor mapped into clip space (x to 2x−1, y to 1−2y). Only the x and y
     * of the four vertices are returned, and a null anchor returns null. Example: anchor (0.7,
     * 0.5) at scale 1 shifts every vertex right by 0.4.
     */
    public float[] setParamForMatrix(float scaleX, float scaleY, PointF anchor) {
        if (anchor == null) {
            return null;
        } else {
            float ax = -(anchor.x * 2.0F - 1.0F);
            float ay = -anchor.y * 2.0F + 1.0F;
            float[] scaleMatrix = new float[16];
            float[] mMvpMatrix = new float[16];
            Matrix.setIdentityM(mMvpMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.translateM(mMvpMatrix, 0, -ax, ay, 0.0F);
            // Multiplying by the identity copies the translation into scaleMatrix, so scaleM then
            // makes scaling apply before translation.
            Matrix.multiplyMM(scaleMatrix, 0, mMvpMatrix, 0, scaleMatrix.clone(), 0);
            Matrix.scaleM(scaleMatrix, 0, scaleX * 1.0F, scaleY * 1.0F, 1.0F);
            Matrix.multiplyMM(mMvpMatrix, 0, scaleMatrix, 0, this.texData0, 0);
            return new float[]{mMvpMatrix[0], mMvpMatrix[1], mMvpMatrix[4], mMvpMatrix[5], mMvpMatrix[8], mMvpMatrix[9], mMvpMatrix[12], mMvpMatrix[13]};
        }
    }

    public void setShift(float shift) {
        this.mShift = shift;
    }

    public void setScale(float scale) {
        // The target is mirrored about 1; for example, setScale(0.9) gives a target of 1.1.
        this.mScale = 1.0F - scale + 1.0F;
    }

    public void setShiftStep(float shiftStep) {
        this.mShiftStep = shiftStep;
    }

    public void setScaleStep(float scaleStep) {
        this.mScaleStep = scaleStep;
    }

    public void setVertexScale(float vertexScale) {
        // The distance from 1 is doubled, so 1.1 becomes 1.2 and 0.9 becomes 0.8.
        float tmpScale = (vertexScale - 1.0F) * 2.0F + 1.0F;
        this.mVertexScale = tmpScale;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setAlphaStep(float alphaStep) {
        this.mAlphaStep = alphaStep;
    }

    /**
     * Time is ignored here; all motion advances once per passShaderValues call.
     */
    @Override
    public void setTimeStamp(long time) {

    }

    protected String getFragmentShader() {
        // The shader samples at the unmodified coordinate: fragments where x < slope·y + intercept
        // show the input, and all others are opaque white.
        return "precision highp float;\nuniform sampler2D inputImageTexture0;\nvarying vec2 textureCoordinate;\nuniform float scale;\n  uniform float alpha;\n  uniform float slope;\n  uniform float intercept;\nvec2 scaleFromCenter(vec2 coord, float scale) {\n  if (scale < 0.0) { return coord; }\n  vec2 scaleCenter = vec2(0.5);\n  return (coord - scaleCenter) * scale + scaleCenter;\n}\nvoid main(){\n    vec2 uv = textureCoordinate;\n    vec2 uv1 = scaleFromCenter(uv,scale);\n    if (uv.x < slope * uv.y + intercept) {\n       gl_FragColor = texture2D(inputImageTexture0, uv);\n    } else {\n       gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n    }\n}\n";
    }
}
