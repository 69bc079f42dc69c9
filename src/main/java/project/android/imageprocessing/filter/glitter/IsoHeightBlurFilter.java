/*
 * Plain 3 x 3 box blur at one texel spacing. Each of the nine samples is weighted 1/9, and the
 * output renders at the fixed size given to the constructor.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Even blur at the size given (3 x 3 taps), softening the extracted highlights.
 */
public class IsoHeightBlurFilter extends TexelSizeFilter {
    /**
     * Fixing the render size keeps the output at width x height whatever size the source reports.
     */
    public IsoHeightBlurFilter(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    protected String getFragmentShader() {
        // Example: a lone 0.9 speck becomes 0.1 over a 3 x 3 patch, so isolated specks are dimmed
        // as they spread.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -1; x <= 1; x++) {\n"
                + "    for (int y = -1; y <= 1; y++) {\n"
                + "      sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(float(x), float(y)) * texel);\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = sum / 9.0;\n"
                + "}\n";
    }
}
