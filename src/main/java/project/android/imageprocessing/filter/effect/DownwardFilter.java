/*
 * Moves the slot 0 picture by the offset while mixing in slot 1 by the mixture. The setters store
 * volatile values that passShaderValues sends on each draw. The shader samples slot 0 at y +
 * offset and lays it over slot 1 by its alpha. It then clamps the mixture into 0..1 and blends the
 * result toward slot 1 by that amount.
 */
package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Moves the picture of slot 0 down and out by the offset (0..1) while the picture of slot 1 is
 * mixed in by the mixture (0..1).
 */
public class DownwardFilter extends MultiInputFilter {
    private volatile float offset;
    private volatile float mixture;
    private int offsetHandle;
    private int mixtureHandle;

    public DownwardFilter() {
        super(2);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setMixture(float mixture) {
        this.mixture = mixture;
    }

    /**
     * Example: offset 0.25 samples slot 0 at y + 0.25, so wherever y is above 0.75 the sample
     * falls past 1 and only slot 1 shows; mixture 1 shows slot 1 alone everywhere.
     */
    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform float offset;\n"
                + "uniform float mixture;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec2 moved = vec2(uv.x, uv.y + offset);\n"
                + "  vec4 top = moved.y <= 1.0 ? texture2D(inputImageTexture0, moved) : vec4(0.0, 0.0, 0.0, 0.0);\n"
                + "  vec4 next = texture2D(inputImageTexture1, uv);\n"
                + "  gl_FragColor = mix(mix(next, top, top.a), next, clamp(mixture, 0.0, 1.0));\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetHandle = GLES20.glGetUniformLocation(programHandle, "offset");
        mixtureHandle = GLES20.glGetUniformLocation(programHandle, "mixture");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(offsetHandle, offset);
        GLES20.glUniform1f(mixtureHandle, mixture);
    }
}
