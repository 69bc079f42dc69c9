/*
 * Box blur: the plain average of 25 samples on a 5 x 5 grid whose taps are two texel steps apart.
 * It spans nine steps for the cost of 25 taps and renders at the fixed size given.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Wide blur at the size given (5 x 5 taps, two pixels apart), the halo around highlights.
 */
public class HaloBlurFilter extends TexelSizeFilter {
    /**
     * The render size is fixed, so the source's setWidth and setHeight calls are ignored.
     */
    public HaloBlurFilter(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    protected String getFragmentShader() {
        // Dividing by 25 keeps the result in range. A single bright tap adds 1/25 = 0.04 to each
        // output pixel within reach.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -2; x <= 2; x++) {\n"
                + "    for (int y = -2; y <= 2; y++) {\n"
                + "      sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(float(x), float(y)) * texel * 2.0);\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = sum / 25.0;\n"
                + "}\n";
    }
}
