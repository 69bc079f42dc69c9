/*
 * A single-pass skin smoothing filter wrapped as a GroupFilter. The one SmoothFilter is both the
 * initial and the terminal filter, so frames enter and leave through it. setSmoothLevel may be
 * called from any thread and writes a volatile field. passShaderValues reads that level on each
 * draw, together with a one-texel step taken from the current size. The fragment shader blends
 * each pixel toward an edge-preserving average of 16 neighbours.
 */
package com.dorviria.mcamera.mask.lightskin;

import android.content.Context;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;

/**
 * Skin smoothing. Each pixel is averaged with its neighbours on two rings, each neighbour weighted
 * by how close its colour is (so edges stay sharp), and the average replaces the pixel in
 * proportion to the smooth level and to how skin-coloured the pixel is. Level 0 leaves the frame
 * unchanged.
 */
public class LightSkinSmoothGroupFilter extends GroupFilter {
    private final SmoothFilter smoothFilter = new SmoothFilter();

    public LightSkinSmoothGroupFilter(Context context) {
        // Makes this group a target of the SmoothFilter, so the smoothed output comes back through
        // the group.
        smoothFilter.addTarget(this);
        registerInitialFilter(smoothFilter);
        registerTerminalFilter(smoothFilter);
    }

    /** 0 (off) to 1 (strongest). */
    public void setSmoothLevel(float level) {
        smoothFilter.level = level;
    }

    public float getSmoothLevel() {
        return smoothFilter.level;
    }

    private static class SmoothFilter extends BasicFilter {
        private static final String UNIFORM_LEVEL = "smoothLevel";
        private static final String UNIFORM_STEP = "texelStep";
        /**
         * Volatile because setSmoothLevel runs on the caller's thread while passShaderValues reads
         * the value during rendering; values outside 0 to 1 are clamped in the shader, not here.
         */
        volatile float level;
        private int levelHandle;
        private int stepHandle;

        @Override
        protected String getFragmentShader() {
            // The shader samples 8 directions 45 degrees apart (steps of 0.785398 rad) at 4 and 8
            // texels, giving 16 neighbours plus the centre at weight 1. A neighbour's weight falls
            // with its squared colour distance from the centre: the same colour gives 1, while a
            // distance of 0.3 gives exp(-0.09*40), about 0.027, so edges barely blur. skinWeight
            // converts the colour to Cb and Cr and multiplies four soft band edges, giving 1
            // inside both bands and 0 outside them.
            return "precision mediump float;\n"
                    + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                    + "uniform float " + UNIFORM_LEVEL + ";\n"
                    + "uniform vec2 " + UNIFORM_STEP + ";\n"
                    + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                    + "float skinWeight(vec3 c) {\n"
                    + "  float cb = -0.1687 * c.r - 0.3313 * c.g + 0.5 * c.b + 0.5;\n"
                    + "  float cr = 0.5 * c.r - 0.4187 * c.g - 0.0813 * c.b + 0.5;\n"
                    + "  return smoothstep(0.30, 0.38, cr) * (1.0 - smoothstep(0.68, 0.74, cr))\n"
                    + "       * smoothstep(0.27, 0.33, cb) * (1.0 - smoothstep(0.52, 0.58, cb));\n"
                    + "}\n"
                    + "void main() {\n"
                    + "  vec4 center = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                    + "  vec3 sum = center.rgb;\n"
                    + "  float total = 1.0;\n"
                    + "  for (int ring = 1; ring <= 2; ring++) {\n"
                    + "    float r = float(ring) * 4.0;\n"
                    + "    for (int i = 0; i < 8; i++) {\n"
                    + "      float a = float(i) * 0.785398;\n"
                    + "      vec2 offset = vec2(cos(a), sin(a)) * r * " + UNIFORM_STEP + ";\n"
                    + "      vec3 c = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + " + offset).rgb;\n"
                    + "      float w = exp(-dot(c - center.rgb, c - center.rgb) * 40.0);\n"
                    + "      sum += c * w;\n"
                    + "      total += w;\n"
                    + "    }\n"
                    + "  }\n"
                    + "  vec3 smoothColor = sum / total;\n"
                    + "  float amount = clamp(" + UNIFORM_LEVEL + ", 0.0, 1.0) * skinWeight(center.rgb);\n"
                    + "  gl_FragColor = vec4(mix(center.rgb, smoothColor, amount), center.a);\n"
                    + "}\n";
        }

        @Override
        protected void initShaderHandles() {
            super.initShaderHandles();
            levelHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_LEVEL);
            stepHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_STEP);
        }

        @Override
        protected void passShaderValues() {
            super.passShaderValues();
            GLES20.glUniform1f(levelHandle, level);
            // The step is one texel in texture coordinates, e.g. 1/720 for a width of 720. A zero
            // size gives a zero step, so every sample reads the centre and the output equals the
            // input.
            GLES20.glUniform2f(stepHandle, getWidth() > 0 ? 1f / getWidth() : 0f, getHeight() > 0 ? 1f / getHeight() : 0f);
        }
    }
}
