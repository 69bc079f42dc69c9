/*
 * Computes one highlight score for the lip area of a face with 104 landmarks, in a single fragment
 * pass. The constructor sizes a float-array uniform from the FACE_104 triangulation and builds the
 * shader text around it. initWithGLContext then looks up the three uniform locations, and
 * passShaderValues fills them on each draw from the current landmarks. The shader samples the
 * input texture at each lip point, scores each sample in HSL, and writes the highest score to
 * every channel of every pixel.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import project.android.imageprocessing.filter.BasicFilter

/*
    滤镜用于快速统计口红区域是否有高光
 */
class HightLightValueFilter : BasicFilter() {
    /**
     * Landmarks for the current frame; while this or its pointLandMark104 is null,
     * passShaderValues sets none of this filter's uniforms.
     */
    var faceParameter: FaceParameter? = null
    /**
     * Uniform locations, valid only after initWithGLContext has run on the GL context.
     */
    var handlePointCount = 0
    var handleSamplePoints = 0
    var handleDimension = 0

    var pointCount = 0
    /**
     * Floats per sample point: the shader reads point i at indexes dimension*i and dimension*i+1,
     * so 2 means interleaved x,y pairs.
     */
    var dimension = 2
    /**
     * Interleaved texture coordinates, rebuilt on every passShaderValues call.
     */
    var samplePoints: FloatArray? = null


    /**
     * Declared length of the samplePoints array in the shader, fixed at construction to half the
     * FACE_104 index count.
     */
    val size: Int

    companion object {
        /**样本点数量参数名字，根据实际采样点数量配置**/
        val UNIFORM_POINTS_COUNT = "pointsCount"

        /**样本点数组参数**/
        val UNIFORM_SAMPLE_POINTS = "samplePoints"

        /**样本点维度，例如二维就是2**/
        val UNIFORM_DIMENSION = "dimension"
    }


    /**
     * Looks up the uniforms after super has run; the names must match the declarations in shader
     * or the lookups fail.
     */
    override fun initWithGLContext() {
        super.initWithGLContext()
        handlePointCount = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINTS_COUNT)
        handleSamplePoints = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        handleDimension = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
    }

    /**
     * Uploads the point count, dimension and coordinates before drawing; the coordinates come from
     * mapping lipsSample through the current 104 landmarks.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        if (faceParameter == null || faceParameter!!.pointLandMark104 == null) {
            return
        }
        //获取嘴唇区域采样点的纹理坐标
        val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
        val lipsSample = faceTriangulationEntity!!.lipsSample!!
        samplePoints = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(lipsSample, faceParameter!!.pointLandMark104!!)
        // Number of x,y pairs in the lip sample index list, which is how many loop passes the
        // shader makes.
        pointCount = FaceTriangulation.CXFaceLipsSamplePointsIndices.size / 2
        GLES20.glUniform1i(handlePointCount, pointCount)
        GLES20.glUniform1i(handleDimension, dimension)
        GLES20.glUniform1fv(handleSamplePoints, samplePoints!!.size, samplePoints!!, 0)

    }

    val shader: String

    init {
        val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
        size = faceTriangulationEntity!!.indexes!!.size / 2

        // Every fragment gets the same value, the largest (1 - s) * l over the samples. A pale,
        // bright rgb (0.8, 0.6, 0.6) gives l = 0.7, s = 0.2 / 0.6 ≈ 0.33 and a score of about
        // 0.47. Pure red (1, 0, 0) gives l = 0.5, s = 1 and a score of 0.
        shader = "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int pointsCount;\n" +
                "uniform float samplePoints[$size];\n" +
                "uniform int dimension;\n" +
                "vec3 rgb2hsl(vec3 inputColor) {\n" +
                "        vec3 color = clamp(inputColor,vec3(0.0),vec3(1.0));\n" +
                "        \n" +
                "        //Compute min and max component values\n" +
                "        float MAX = max(color.r, max(color.g, color.b));\n" +
                "        float MIN = min(color.r, min(color.g, color.b));\n" +
                "        \n" +
                "        //Make sure MAX > MIN to avoid division by zero later\n" +
                "        MAX = max(MIN + 1e-6, MAX);\n" +
                "        \n" +
                "        //Compute luminosity\n" +
                "        float l = (MIN + MAX) / 2.0;\n" +
                "        \n" +
                "        //Compute saturation\n" +
                "        float s = (l < 0.5 ? (MAX - MIN) / (MIN + MAX) : (MAX - MIN) / (2.0 - MAX - MIN));\n" +
                "        \n" +
                "        //Compute hue\n" +
                "        float h = (MAX == color.r ? (color.g - color.b) / (MAX - MIN) : (MAX == color.g ? 2.0 + (color.b - color.r) / (MAX - MIN) : 4.0 + (color.r - color.g) / (MAX - MIN)));\n" +
                "        h /= 6.0;\n" +
                "        h = (h < 0.0 ? 1.0 + h : h);\n" +
                "        \n" +
                "        return vec3(h, s, l);\n" +
                "    }" +
                "void main(){\n" +
                "    float maxValue = 0.0;\n" +
                "    for(int i = 0; i < pointsCount; i++) {\n" +
                "        vec2 samplePoint = vec2(samplePoints[dimension * i], samplePoints[dimension * i + 1]);\n" +
                "        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);\n" +
                "        vec4 sampleHSV = vec4(rgb2hsl(sampleColor.rgb), sampleColor.a);\n" +
                "        float value = (1.0 - sampleHSV.g) * sampleHSV.b;\n" +
                "        maxValue = max(maxValue, value);\n" +
                "    }\n" +
                "\tgl_FragColor = vec4(maxValue);\n" +
                "}\n"
    }

    /**
     * Returns the text built in init, so the shader source and its array size are fixed once per
     * instance.
     */
    override fun getFragmentShader(): String {
        return shader

    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }
}
