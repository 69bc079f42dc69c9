/*
 * Outputs each pixel's per-channel maximum over its 3 x 3 neighbourhood, one texel step apart. It
 * renders at the fixed size given, which grows bright spots by one step in every direction.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Shrinks the frame to the size given, keeping the brightest pixel of each 3 x 3 neighbourhood so small highlights survive.
 */
public class ExpandFilter extends TexelSizeFilter {
    /**
     * Fixing the render size keeps the output at width x height whatever size the source reports.
     */
    public ExpandFilter(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    protected String getFragmentShader() {
        // The loop also visits the centre, which m already holds. Because max works per channel, a
        // pixel's red and blue can come from different neighbours.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 m = texture2D(" + UNIFORM_TEXTURE0 + ", uv);\n"
                + "  for (int x = -1; x <= 1; x++) {\n"
                + "    for (int y = -1; y <= 1; y++) {\n"
                + "      m = max(m, texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(float(x), float(y)) * texel));\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = m;\n"
                + "}\n";
    }
}
