package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * A transition between two inputs: slot 0 is the picture before, slot 1 the picture after. The
 * transition restarts when the textures change and runs over a fixed time counted in frames at
 * the frame rate set (25 fps by default); its shader gets "progress" from 0 to 1.
 */
public abstract class BaseTransitionFilter extends MultiInputFilter {
    protected static final String UNIFORM_PROGRESS = "progress";

    private int progressHandle;
    private volatile int frameRate = 25;
    private volatile int frameIndex;
    private volatile boolean changed;

    public BaseTransitionFilter() {
        super(2);
    }

    /** How long the transition takes, in milliseconds. */
    protected abstract int durationMs();

    /** The shader's body: mixes "before" and "after" (vec4) by "progress" into gl_FragColor. */
    protected abstract String blendCode();

    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    /** Marks new pictures: the transition starts again from the beginning. */
    public void textureChanged(boolean changed) {
        this.changed = changed;
        if (changed) {
            frameIndex = 0;
        }
    }

    /** How far the transition is, 0 to 1. */
    public float getProgress() {
        float frames = durationMs() * frameRate / 1000f;
        return frames <= 0 ? 1f : Math.min(1f, frameIndex / frames);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform float " + UNIFORM_PROGRESS + ";\n"
                + extraUniforms()
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + blendCode()
                + "}\n";
    }

    /** Further uniform declarations of a subclass. */
    protected String extraUniforms() {
        return "";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        progressHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_PROGRESS);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(progressHandle, getProgress());
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
        if (changed) {
            frameIndex++;
        }
    }
}
