/*
 * Two-input screen blend. The sparkle layer is multiplied by colour and tone, fx is added, and the
 * result is clamped to 0..1. It is then combined with the base as 1 - (1 - base)(1 - glitter),
 * which can only brighten, and the base alpha is kept. The setters write into three arrays in
 * place, and passShaderValues uploads them as vec3 uniforms at each draw.
 */
package project.android.imageprocessing.filter.glitter;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Lays the sparkles (slot 1) over the picture (slot 0) by screen blending: the sparkles are
 * tinted by colour times tone and fx is added to them.
 */
public class MixGlitterFilter extends MultiInputFilter {
    /**
     * White colour and tone with zero fx leave the sparkle layer unchanged.
     */
    private final float[] color = {1f, 1f, 1f};
    private final float[] tone = {1f, 1f, 1f};
    /**
     * Added after the tint. A non-zero fx lifts the whole sparkle layer, so screen blending
     * brightens the picture even where there are no sparkles.
     */
    private final float[] fx = {0f, 0f, 0f};
    private int colorHandle;
    private int toneHandle;
    private int fxHandle;

    public MixGlitterFilter() {
        // Two input slots, sampled as inputImageTexture0 and inputImageTexture1.
        super(2);
    }

    public void setColor(float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public void setTone(float r, float g, float b) {
        tone[0] = r;
        tone[1] = g;
        tone[2] = b;
    }

    public void setFx(float r, float g, float b) {
        fx[0] = r;
        fx[1] = g;
        fx[2] = b;
    }

    @Override
    protected String getFragmentShader() {
        // Example: base 0.5 and glitter 0.6 give 1 - 0.5 x 0.4 = 0.8. A glitter of 0 leaves the
        // base as it is, and a glitter of 1 turns it white.
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform vec3 color;\n"
                + "uniform vec3 tone;\n"
                + "uniform vec3 fx;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(inputImageTexture0, " + VARYING_TEXCOORD + ");\n"
                + "  vec3 glitter = clamp(texture2D(inputImageTexture1, " + VARYING_TEXCOORD + ").rgb * color * tone + fx, 0.0, 1.0);\n"
                + "  gl_FragColor = vec4(1.0 - (1.0 - base.rgb) * (1.0 - glitter), base.a);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        colorHandle = GLES20.glGetUniformLocation(programHandle, "color");
        toneHandle = GLES20.glGetUniformLocation(programHandle, "tone");
        fxHandle = GLES20.glGetUniformLocation(programHandle, "fx");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Colour and tone multiply, so either one at 0 in a channel removes that channel's
        // sparkle, apart from fx.
        GLES20.glUniform3f(colorHandle, color[0], color[1], color[2]);
        GLES20.glUniform3f(toneHandle, tone[0], tone[1], tone[2]);
        GLES20.glUniform3f(fxHandle, fx[0], fx[1], fx[2]);
    }
}
