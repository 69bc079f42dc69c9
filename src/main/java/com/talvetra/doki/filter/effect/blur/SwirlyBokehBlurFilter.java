/*
 * Renders a swirly bokeh blur from two frame inputs and a bokeh kernel image loaded from a file.
 * setBokehPath only records the path and sets a flag. The next newTextureReady call decodes the
 * file and uploads it into a GL texture that the filter owns. passShaderValues binds that texture
 * and sets the uniforms that initShaderHandles looked up. The fragment shader spreads each pixel's
 * neighbours through the kernel image, rotated and stretched by the pixel's position around the
 * centre. It falls back to input 0 where too little weight is gathered.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.ImageUtils;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class SwirlyBokehBlurFilter extends MultiInputFilter {

    private final String UNIFORM_RADIUS = "radius";
    private final String UNIFORM_POWER = "power";
    private final String UNIFORM_INTENSITY = "intensity";

    private final String UNIFORM_STEPWIDTH = "stepWidth";
    private final String UNIFORM_WIDTH = "width";
    private final String UNIFORM_HEIGHT = "height";

    /**
     * Shader kernel half-width in samples; the default of 5 equals a blur size of 1. The shader
     * scales it by the mask alpha and truncates it to an int.
     */
    private float radius = 5f;
    private String bokehPath = "";
    /**
     * Cleared only after a decode attempt on an existing file, so a path that does not exist yet
     * is retried on every frame.
     */
    private boolean isBokehTextureChanged = false;

    private int bokehTextureHandle;
    private int radiusHandle, powerHandle, intensityHandle;
    private int stepWidthHandle, widthHandle, heightHandle;
    /**
     * GL texture name of the kernel image; zero means nothing has been uploaded. It is deleted and
     * reset in destroy.
     */
    private int bokehTexture;

    public SwirlyBokehBlurFilter() {
        // Input 0 is the fallback image; input 1 supplies both the sampled colours and the alpha
        // mask that sizes the blur.
        super(2);
    }

    public float getBlurSize() {
        // Inverse of setBlurSize, so a radius of 10 reports a blur size of 2.
        return radius / 5.0f;
    }

    public void setBlurSize(final float blurSize) {
        // Blur size 2 gives radius 10, so up to 21x21 samples per pixel where the mask alpha is 1.
        this.radius = blurSize * 5.0f;
    }

    /**
     * 设置镜外滤镜的纹理位置
     */
    public void setBokehPath(String bokehPath) {
        this.bokehPath = bokehPath;
        this.isBokehTextureChanged = true;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // The kernel sampler is looked up by name here because it is not one of the filter's
        // inputs.
        bokehTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        radiusHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS);
        powerHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POWER);
        intensityHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY);
        stepWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_STEPWIDTH);
        widthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_WIDTH);
        heightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_HEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        // The kernel uses unit 2, which matches the sampler value set two lines below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bokehTexture);
        GLES20.glUniform1i(bokehTextureHandle, 2);

        GLES20.glUniform1f(radiusHandle, radius);
        // Exponent 1/3, so the shader outputs the cube root of the weighted average colour, which
        // lifts darker averages.
        GLES20.glUniform1f(powerHandle, 0.33333334f);
        // Distance multiplier for the kernel stretch: a pixel 0.4 from the centre gets scaleRatio
        // 0.6, and the x axis is scaled by 1/(1-0.6) = 2.5.
        GLES20.glUniform1f(intensityHandle, 1.5f);
        // Each sample step is 2 texels, so radius 5 reaches 10 texels from the pixel.
        GLES20.glUniform2f(stepWidthHandle, 2.0f, 2.0f);
        GLES20.glUniform1f(widthHandle, getWidth());
        GLES20.glUniform1f(heightHandle, getHeight());
    }

    @Override
    public synchronized void newTextureReady(int textureId, GLTextureOutputRenderer source, boolean isNew) {
        // Runs on the frame callback, before the parent handles the frame, so the upload is
        // finished before this frame is passed on.
        if (isBokehTextureChanged && FileUtil.exist(bokehPath)) {
            MMFrameInfo mmcvInfo = new MMFrameInfo();
            ImageUtils.decodeMMCVImage(mmcvInfo, bokehPath);
            // The first upload creates the texture; later path changes reuse the same texture name
            // and only replace its data.
            if (bokehTexture == 0) {
                bokehTexture = TextureHelper.bitmapToTexture(mmcvInfo);
            } else {
                TextureHelper.loadDataToTexture(bokehTexture, mmcvInfo);
            }
            isBokehTextureChanged = false;
        }
        super.newTextureReady(textureId, source, isNew);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting to zero makes any later upload take the create branch instead of writing into
        // a deleted name.
        if (bokehTexture != GLES20.GL_NONE) {
            GLES20.glDeleteTextures(1, new int[]{bokehTexture}, 0);
            bokehTexture = GLES20.GL_NONE;
        }
    }

    @Override
    protected String getFragmentShader() {
        // Per pixel: radius2 = int(radius * alpha of input 1), e.g. 5 * 0.5 gives 2 and a 5x5
        // loop. Kernel coordinates step from 0 to 1 (0, 0.5, 1 for radius2 2) and are rotated and
        // stretched before the kernel is read. Each input 1 sample is weighted by kernel.x *
        // alpha. If the summed weight is below 1/radius2 (0.5 here), input 0 is output unchanged.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float " + UNIFORM_RADIUS + ";\n" +
                "uniform float " + UNIFORM_POWER + ";\n" +
                "uniform float " + UNIFORM_INTENSITY + ";\n" +
                "uniform vec2 " + UNIFORM_STEPWIDTH + ";\n" +
                "uniform float " + UNIFORM_WIDTH + ";\n" +
                "uniform float " + UNIFORM_HEIGHT + ";\n" +
                "\n" +
                getRadians() + "\n" +
                transformedCoordinate() +
                "\n" +
                "void main() {\n" +
                "    float total_weights = 0.0;\n" +
                "    vec3 total_color = vec3(0.0);\n" +
                "    int i, j;\n" +
                "    float weight;\n" +
                "    vec4 color;\n" +
                "    float x;\n" +
                "    vec2 textelOffset = vec2(1.0 / " + UNIFORM_WIDTH + ", 1.0 / " + UNIFORM_HEIGHT + ");\n" +
                "    float ds = distance(textureCoordinate, vec2(0.5));\n" +
                "    float radians = getRadians(textureCoordinate, ds) + 3.14159265358979 / 2.0;\n" +
                "    float scaleRatio = min(ds * " + UNIFORM_INTENSITY + ", 0.9);\n" +
                "    mat4 scale = mat4(vec4(1.0 / (1.0 - scaleRatio), 0.0, 0.0, 0.0),\n" +
                "                      vec4(0.0, 1.0, 0.0, 0.0),\n" +
                "                      vec4(0.0, 0.0, 1.0, 0.0),\n" +
                "                      vec4(0.0, 0.0, 0.0, 1.0));\n" +
                "    mat4 rotation = mat4(vec4(cos(radians), -sin(radians), 0.0, 0.0),\n" +
                "                         vec4(sin(radians), cos(radians), 0.0, 0.0),\n" +
                "                         vec4(0.0, 0.0, 1.0, 0.0),\n" +
                "                         vec4(0.0, 0.0, 0.0, 1.0));" +
                "    mat4 transform = scale * rotation;\n" +
                "    float maskValue = texture2D(inputImageTexture1, textureCoordinate).a;\n" +
                "    int radius2 = int(" + UNIFORM_RADIUS + " * maskValue);\n" +
                "    for (i = -radius2; i <= radius2; i++) {\n" +
                "        x = 0.5 + (float(i) / float(radius2));\n" +
                "        for (j = -radius2; j <= radius2; j++) {\n" +
                "            weight = texture2D(inputImageTexture2, transformedCoordinate(vec2(x, 0.5 + float(j) / float(radius2)), transform)).x;\n" +
                "            color = texture2D(inputImageTexture1, textureCoordinate + vec2(float(i) * " + UNIFORM_STEPWIDTH + ".x, float(j) * " + UNIFORM_STEPWIDTH + ".y) * textelOffset);\n" +
                "            total_weights += (weight * color.a);\n" +
                "            total_color += (color.rgb * color.a * weight);\n" +
                "        }\n" +
                "    }\n" +
                "    if (total_weights < (1.0 / float(radius2))) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).rgb, 1.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = vec4(pow(total_color / total_weights, vec3(" + UNIFORM_POWER + ")), 1.0);\n" +
                "    }\n" +
                "}\n";
    }

    /**
     * Gives an angle for the pixel around the centre from asin of the x offset over the distance,
     * with a different sign and offset per quadrant. A zero distance returns 0 before dividing.
     * For point (0.6, 0.5) the y offset is 0, so the last branch gives asin(1) = pi/2.
     */
    private String getRadians() {
        return "float getRadians(vec2 point, float ds) {\n" +
                "    if (ds == 0.0) {\n" +
                "        return 0.0;\n" +
                "    }\n" +
                "    vec2 relative = point - vec2(0.5);\n" +
                "    if (relative.x > 0.0 && relative.y > 0.0) {\n" +
                "        return asin(relative.x / -ds) + 3.14159265358979;\n" +
                "    } else if(relative.x < 0.0 && relative.y < 0.0) {\n" +
                "        return asin(relative.x / ds) + 2.0 * 3.14159265358979;\n" +
                "    } else if(relative.x < 0.0 && relative.y > 0.0) {\n" +
                "        return asin(relative.x / -ds) + 3.14159265358979;\n" +
                "    } else {\n" +
                "        return asin(relative.x / ds);\n" +
                "    }\n" +
                "}\n";
    }

    /**
     * Applies the matrix about the texture centre: it shifts by -0.5, transforms, and shifts back,
     * so (0.5, 0.5) always maps to itself.
     */
    private String transformedCoordinate() {
        return "vec2 transformedCoordinate(vec2 originCoordinate, mat4 transformMatrix) {\n" +
                "    vec2 centered = originCoordinate - vec2(0.5);\n" +
                "    vec4 trans = transformMatrix * vec4(centered.xy, 0.0, 1.0);\n" +
                "    vec2 result = trans.xy + vec2(0.5);\n" +
                "    return result;\n" +
                "}\n";
    }
}
