/*
 * Two-input pass that compares the luma of the sharp and soft inputs, using the weights 0.299,
 * 0.587 and 0.114. It keeps sharp colour only where that colour is bright and stands above its
 * blurred surroundings.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Keeps the sparkles: where the sharp picture (slot 0) is clearly brighter than its blurred
 * surroundings (slot 1), the excess brightness; black elsewhere.
 */
public class ExtractHighLightFilter extends MultiInputFilter {
    /**
     * Two input slots, sampled as inputImageTexture0 and inputImageTexture1.
     */
    public ExtractHighLightFilter() {
        super(2);
    }

    @Override
    protected String getFragmentShader() {
        // Example: sharp luma 0.9 and soft 0.6 give excess 0.2, and 0.2 x 4 keeps 0.8 of the sharp
        // colour. Full strength needs a lead of 0.35, and step zeroes any pixel under 0.75 luma.
        // Alpha is always 1.
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 sharp = texture2D(inputImageTexture0, " + VARYING_TEXCOORD + ");\n"
                + "  vec4 soft = texture2D(inputImageTexture1, " + VARYING_TEXCOORD + ");\n"
                + "  vec3 lum = vec3(0.299, 0.587, 0.114);\n"
                + "  float excess = dot(sharp.rgb, lum) - dot(soft.rgb, lum) - 0.1;\n"
                + "  float bright = step(0.75, dot(sharp.rgb, lum));\n"
                + "  gl_FragColor = vec4(sharp.rgb * clamp(excess * 4.0, 0.0, 1.0) * bright, 1.0);\n"
                + "}\n";
    }
}
