/*
 * Blurs with a fragment shader that sums nine samples of the input, spaced one step vector apart
 * along a line through the pixel; the two-pass base filter runs it twice and owns stepScale.
 */
package com.talvetra.doki.filter.effect.blur;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

/**
 * Gaussian-like blur in two passes of nine taps; the blur size scales the distance between taps
 * (1 = one pixel).
 */
public class PseudoGaussianBlurFilter extends TwoPassMultiPixelFilter {

    public void setBlurSize(float blurSize) {
        // Negative sizes are stored as 0.
        stepScale = Math.max(0f, blurSize);
    }

    @Override
    protected String getFragmentShader() {
        // The centre weight plus twice each side weight gives 0.2270270270 + 2 × (0.1945945946 +
        // 0.1216216216 + 0.0540540541 + 0.0162162162) = 1.0, so a flat area keeps its colour and
        // alpha, while samples 1 to 4 steps away on either side count less and less.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform float " + UNIFORM_TEXELWIDTH + ";\n"
                + "uniform float " + UNIFORM_TEXELHEIGHT + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 step = vec2(" + UNIFORM_TEXELWIDTH + ", " + UNIFORM_TEXELHEIGHT + ");\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 sum = texture2D(" + UNIFORM_TEXTURE0 + ", uv) * 0.2270270270;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + step * 1.0) * 0.1945945946;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - step * 1.0) * 0.1945945946;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + step * 2.0) * 0.1216216216;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - step * 2.0) * 0.1216216216;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + step * 3.0) * 0.0540540541;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - step * 3.0) * 0.0540540541;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv + step * 4.0) * 0.0162162162;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", uv - step * 4.0) * 0.0162162162;\n"
                + "  gl_FragColor = sum;\n"
                + "}\n";
    }
}
