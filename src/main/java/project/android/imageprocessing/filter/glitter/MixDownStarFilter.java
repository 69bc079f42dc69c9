/*
 * Three-input pass that adds the RGB of its inputs, each scaled by its own coefficient, then
 * clamps the sum to 0..1 and sets alpha to 1. setMixCoeff may run on any thread and writes
 * volatile fields. They are sent to the shader as one vec3 at each draw.
 */
package project.android.imageprocessing.filter.glitter;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Adds up the three sparkle layers (soft highlights, stars, blurred stars) with the weights set.
 */
public class MixDownStarFilter extends MultiInputFilter {
    /**
     * Every weight defaults to 1, which gives a plain clamped sum of the three layers.
     */
    private volatile float coeff0 = 1f;
    private volatile float coeff1 = 1f;
    private volatile float coeff2 = 1f;
    private int coeffHandle;

    /**
     * Three input slots, sampled as inputImageTexture0 to inputImageTexture2.
     */
    public MixDownStarFilter() {
        super(3);
    }

    public void setMixCoeff(float first, float second, float third) {
        coeff0 = first;
        coeff1 = second;
        coeff2 = third;
    }

    @Override
    protected String getFragmentShader() {
        // Example: layers 0.5, 0.4 and 0.3 with weights 1, 0.5 and 0.5 give 0.5 + 0.2 + 0.15 =
        // 0.85. With all weights at 1 they sum to 1.2, which is clamped to 1.0.
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "uniform vec3 coeff;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec3 c = texture2D(inputImageTexture0, uv).rgb * coeff.x\n"
                + "         + texture2D(inputImageTexture1, uv).rgb * coeff.y\n"
                + "         + texture2D(inputImageTexture2, uv).rgb * coeff.z;\n"
                + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Looked up only after the program is linked and the base handles are set.
        coeffHandle = GLES20.glGetUniformLocation(programHandle, "coeff");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Uploaded on every draw, so a setMixCoeff call takes effect on the next frame drawn.
        GLES20.glUniform3f(coeffHandle, coeff0, coeff1, coeff2);
    }
}
