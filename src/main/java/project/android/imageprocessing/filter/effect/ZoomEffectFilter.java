package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

/**
 * Zoom transition: the picture before is drawn scaled and shifted, and each frame the scale, the
 * shifts and the mix ratio move by their steps (from the values set, again from the start when
 * the textures change). With the transfer path on, the picture after is mixed in by the ratio;
 * the vertex scale shrinks the drawn quad over the background colour.
 */
public class ZoomEffectFilter extends BaseTransitionFilter {
    private volatile float ratio;
    private volatile float ratioStep;
    private volatile float shift;
    private volatile float shiftStep;
    private volatile float shiftY;
    private volatile float shiftYStep;
    private volatile float scale;
    private volatile float scaleStep;
    private volatile float initScale = 1f;
    private volatile float vertexScale = 1f;
    private volatile boolean useTransfer;
    private volatile int transferIndex;
    private int framesSinceChange;

    private int zoomHandle;
    private int shiftHandle;
    private int ratioHandle;
    private int transferHandle;

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRatioStep(float ratioStep) {
        this.ratioStep = ratioStep;
    }

    public void setShift(float shift) {
        this.shift = shift;
    }

    public void setShiftStep(float shiftStep) {
        this.shiftStep = shiftStep;
    }

    public void setShiftY(float shiftY) {
        this.shiftY = shiftY;
    }

    public void setShiftYStep(float shiftYStep) {
        this.shiftYStep = shiftYStep;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleStep(float scaleStep) {
        this.scaleStep = scaleStep;
    }

    public void setInitScale(float initScale) {
        this.initScale = initScale;
    }

    /** Size of the drawn quad, 1 = the whole output. */
    public void setVertexScale(float vertexScale) {
        this.vertexScale = vertexScale;
        float s = vertexScale;
        renderVertices = toBuffer(new float[]{-s, -s, s, -s, -s, s, s, s});
    }

    /** Mixes the picture after in (true) or shows only the picture before; the index names the path. */
    public void setUseTransfer(boolean useTransfer, int index) {
        this.useTransfer = useTransfer;
        this.transferIndex = index;
    }

    @Override
    public void textureChanged(boolean changed) {
        super.textureChanged(changed);
        if (changed) {
            framesSinceChange = 0;
        }
    }

    @Override
    protected int durationMs() {
        return 500;
    }

    @Override
    protected String extraUniforms() {
        return "uniform float zoom;\nuniform vec2 shift;\nuniform float ratio;\nuniform float useTransfer;\n";
    }

    @Override
    protected String blendCode() {
        return "  vec2 zoomed = (uv - 0.5) / max(zoom, 0.0001) + 0.5 + shift;\n"
                + "  vec4 before = texture2D(inputImageTexture0, zoomed);\n"
                + "  vec4 after = texture2D(inputImageTexture1, uv);\n"
                + "  gl_FragColor = mix(before, after, clamp(ratio, 0.0, 1.0) * useTransfer);\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        zoomHandle = GLES20.glGetUniformLocation(programHandle, "zoom");
        shiftHandle = GLES20.glGetUniformLocation(programHandle, "shift");
        ratioHandle = GLES20.glGetUniformLocation(programHandle, "ratio");
        transferHandle = GLES20.glGetUniformLocation(programHandle, "useTransfer");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        int n = framesSinceChange;
        GLES20.glUniform1f(zoomHandle, initScale + scale + scaleStep * n);
        GLES20.glUniform2f(shiftHandle, shift + shiftStep * n, shiftY + shiftYStep * n);
        GLES20.glUniform1f(ratioHandle, ratio + ratioStep * n);
        GLES20.glUniform1f(transferHandle, useTransfer ? 1f : 0f);
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
        framesSinceChange++;
    }
}
