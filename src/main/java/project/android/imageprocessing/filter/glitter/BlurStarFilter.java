/*
 * Blurs its single input with a five-tap cross at the fixed size given to the constructor. The
 * centre is weighted 0.4 and the four neighbours, one texel step left, right, up and down, 0.15
 * each. The weights add up to 1.0, so flat areas keep their brightness.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Softens the star streaks at the size given (plus-shaped taps).
 */
public class BlurStarFilter extends TexelSizeFilter {
    /**
     * A fixed render size means the size the source reports never overrides this one.
     */
    public BlurStarFilter(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    protected String getFragmentShader() {
        // Example: a lone 1.0 pixel among black keeps 0.4 at its centre and gives 0.15 to each of
        // its four neighbours.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 sum = texture2D(" + UNIFORM_TEXTURE0 + ", uv) * 0.4;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(texel.x, 0.0)) * 0.15;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(texel.x, 0.0)) * 0.15;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(0.0, texel.y)) * 0.15;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(0.0, texel.y)) * 0.15;\n"
                + "  gl_FragColor = sum;\n"
                + "}\n";
    }
}
