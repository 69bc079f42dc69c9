/*
 * Blends two inputs in a fragment shader chosen by an integer mode, with an opacity that can ramp
 * up or down per drawn frame. setBlendType maps a name to the mode number the shader tests.
 * currentAlpha derives the opacity from the frame count, which onDrawFrame advances after each
 * draw and reset sets back to 0. The top layer's own alpha scales the mix, and the base alpha is
 * kept as it is.
 */
package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Blends slot 1 over slot 0 with a blend mode ("normal", "multiply", "screen", "overlay",
 * "add"). The alpha starts at the value set and moves by the alpha step each frame from the start
 * time (in frames) after a reset, clamped to 0..1.
 */
public class BasicBlendFilter extends MultiInputFilter {
    private volatile float alpha = 1f;
    private volatile float alphaStep;
    /**
     * Counted in drawn frames: frames before it keep alpha unchanged, and fractional values are
     * allowed.
     */
    private volatile float startTime;
    private volatile int blendType;
    private int frame;
    private int alphaHandle;
    private int typeHandle;

    public BasicBlendFilter() {
        super(2);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAlphaStep(float alphaStep) {
        this.alphaStep = alphaStep;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /**
     * Case is ignored, and null or any unknown name gives mode 0, the normal blend.
     */
    public void setBlendType(String type) {
        if ("multiply".equalsIgnoreCase(type)) {
            blendType = 1;
        } else if ("screen".equalsIgnoreCase(type)) {
            blendType = 2;
        } else if ("overlay".equalsIgnoreCase(type)) {
            blendType = 3;
        } else if ("add".equalsIgnoreCase(type)) {
            blendType = 4;
        } else {
            blendType = 0;
        }
    }

    /** Starts the alpha over from its initial value. */
    public void reset() {
        frame = 0;
    }

    /**
     * Example: alpha 0.2, alphaStep 0.1 and startTime 3 give 2 steps at frame 5, so the opacity is
     * 0.4; from frame 11 on it stays at 1.
     */
    float currentAlpha() {
        float steps = Math.max(0f, frame - startTime);
        return Math.max(0f, Math.min(1f, alpha + alphaStep * steps));
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform float alpha;\n"
                + "uniform int blendType;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(inputImageTexture0, " + VARYING_TEXCOORD + ");\n"
                + "  vec4 top = texture2D(inputImageTexture1, " + VARYING_TEXCOORD + ");\n"
                + "  vec3 c = top.rgb;\n"
                + "  if (blendType == 1) c = base.rgb * top.rgb;\n"
                + "  else if (blendType == 2) c = 1.0 - (1.0 - base.rgb) * (1.0 - top.rgb);\n"
                + "  else if (blendType == 3) c = mix(2.0 * base.rgb * top.rgb, 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - top.rgb), step(0.5, base.rgb));\n"
                + "  else if (blendType == 4) c = min(base.rgb + top.rgb, 1.0);\n"
                + "  gl_FragColor = vec4(mix(base.rgb, c, top.a * alpha), base.a);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        alphaHandle = GLES20.glGetUniformLocation(programHandle, "alpha");
        typeHandle = GLES20.glGetUniformLocation(programHandle, "blendType");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(alphaHandle, currentAlpha());
        GLES20.glUniform1i(typeHandle, blendType);
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
        // Counted after the draw, so the first frame after a reset is drawn with frame 0.
        frame++;
    }
}
