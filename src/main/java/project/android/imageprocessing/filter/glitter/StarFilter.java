/*
 * Streak pass. Each pixel adds its own value and four samples at each of six distances along both
 * diagonals, two texel steps per distance. Each distance is weighted 1 - i/7, and the sum is
 * scaled by 0.25 and clamped. A bright pixel thus spreads into an X whose fading arms reach 12
 * texel steps.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Draws four-pointed star streaks from each highlight: samples along both diagonals, fading with distance.
 */
public class StarFilter extends TexelSizeFilter {
    /**
     * The render size is fixed, so the source's size does not change the output size.
     */
    public StarFilter(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    protected String getFragmentShader() {
        // Weights fall from 6/7 at i = 1 to 1/7 at i = 6. A lone 1.0 pixel gives 0.25 at its
        // centre and 6/7 x 0.25, about 0.21, at the nearest point of each arm.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 sum = texture2D(" + UNIFORM_TEXTURE0 + ", uv);\n"
                + "  for (int i = 1; i <= 6; i++) {\n"
                + "    float w = 1.0 - float(i) / 7.0;\n"
                + "    vec2 d1 = vec2(float(i), float(i)) * texel * 2.0;\n"
                + "    vec2 d2 = vec2(float(i), -float(i)) * texel * 2.0;\n"
                + "    sum += w * (texture2D(" + UNIFORM_TEXTURE0 + ", uv + d1) + texture2D(" + UNIFORM_TEXTURE0 + ", uv - d1)\n"
                + "              + texture2D(" + UNIFORM_TEXTURE0 + ", uv + d2) + texture2D(" + UNIFORM_TEXTURE0 + ", uv - d2));\n"
                + "  }\n"
                + "  gl_FragColor = clamp(sum * 0.25, 0.0, 1.0);\n"
                + "}\n";
    }
}
