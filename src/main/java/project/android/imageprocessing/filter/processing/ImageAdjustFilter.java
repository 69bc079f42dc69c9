/*
 * Single pass that sharpens, then changes saturation, then changes contrast, and finally clamps to
 * 0..1 while keeping the input alpha. The values sit in protected volatile fields and are uploaded
 * at each draw. While enable is false, zeros are uploaded in their place, and zero makes each of
 * the three steps an identity.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Image adjustment. Each value is a change from the input, 0 = none: saturation and contrast
 * scale by (1 + value) around grey and mid-grey, sharpening adds that much of the difference to
 * the four neighbours. While not enabled the input passes unchanged.
 */
public class ImageAdjustFilter extends TexelSizeFilter {
    /**
     * Read once per draw. While it is false the stored values are kept, so turning it back on
     * restores them.
     */
    protected volatile boolean enable;
    protected volatile float saturation;
    protected volatile float contrast;
    protected volatile float sharpening;

    private int saturationHandle;
    private int contrastHandle;
    private int sharpeningHandle;

    @Override
    protected String getFragmentShader() {
        // Sharpening adds the pixel's difference from its four neighbours. With sharpening 1, a
        // 0.6 pixel among 0.5 neighbours becomes 0.6 + (2.4 - 2.0) x 0.25 = 0.7. Saturation -1
        // leaves only the luma, and contrast -1 flattens every channel to 0.5.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform float saturation;\n"
                + "uniform float contrast;\n"
                + "uniform float sharpening;\n"
                + "uniform vec2 texel;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", uv);\n"
                + "  vec3 around = texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(texel.x, 0.0)).rgb\n"
                + "              + texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(texel.x, 0.0)).rgb\n"
                + "              + texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(0.0, texel.y)).rgb\n"
                + "              + texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(0.0, texel.y)).rgb;\n"
                + "  vec3 rgb = color.rgb + sharpening * (color.rgb * 4.0 - around) * 0.25;\n"
                + "  float luma = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  rgb = mix(vec3(luma), rgb, 1.0 + saturation);\n"
                + "  rgb = (rgb - 0.5) * (1.0 + contrast) + 0.5;\n"
                + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Looked up after the base handles, once the program has linked.
        saturationHandle = GLES20.glGetUniformLocation(programHandle, "saturation");
        contrastHandle = GLES20.glGetUniformLocation(programHandle, "contrast");
        sharpeningHandle = GLES20.glGetUniformLocation(programHandle, "sharpening");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Copied once so that all three uniforms see the same enable value, even if it changes
        // during the upload.
        boolean on = enable;
        GLES20.glUniform1f(saturationHandle, on ? saturation : 0f);
        GLES20.glUniform1f(contrastHandle, on ? contrast : 0f);
        GLES20.glUniform1f(sharpeningHandle, on ? sharpening : 0f);
    }
}
