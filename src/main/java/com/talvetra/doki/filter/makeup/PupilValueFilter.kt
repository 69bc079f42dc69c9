/*
 * Samples luminance at eye points derived from a face's 104 landmarks and writes the
 * third-smallest value of each pass. The uniform array size is fixed in the shader text from
 * EYE_POINT_COUNT when the class loads. initShaderHandles looks up the uniform locations once, and
 * passShaderValues refreshes the points on every draw.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20

import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

import project.android.imageprocessing.filter.BasicFilter

/**
 * 瞳孔染色的眼部亮度取样filter（输出取样点中第三小的亮度值）
 */
class PupilValueFilter : BasicFilter() {
    var faceParameter: FaceParameter? = null
    var dimension = 2
    var samplePointHandle = 0
    var dimensionHandle = 0
    var pointCountHandle = 0
    var rightPointHandle = 0

    companion object {
        val UNIFORM_SAMPLE_POINTS = "samplePoint"
        val UNIFORM_DIMENSION = "dimension"
        val UNIFORM_POINT_COUNT = "pointCount"
        /**
         * Evaluated once at class load; throws if the 104-point entity or its eye sample list is
         * missing.
         */
        val EYE_POINT_COUNT = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.eyesSamplePoint!!.size / 2
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        samplePointHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        dimensionHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
        pointCountHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINT_COUNT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        val faceParameter = faceParameter
        // Without landmarks nothing is uploaded, and the uniforms keep the values from the last
        // upload.
        if (faceParameter != null) {
            if (faceParameter.pointLandMark104 != null) {
                val eyeSamplePoints = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.eyesSamplePoint!!
                var samplePoint = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(eyeSamplePoints, faceParameter.pointLandMark104!!)
                GLES20.glUniform1i(pointCountHandle, EYE_POINT_COUNT)
                GLES20.glUniform1i(dimensionHandle, dimension)
                // The shader reads these floats as consecutive pairs at stride dimension, so
                // dimension must stay 2 for x,y coordinates.
                GLES20.glUniform1fv(samplePointHandle, samplePoint!!.size, samplePoint, 0)
            }
        }
    }

    /**
     * Each fragment scans pointCount / 2 points, starting at int(textureCoordinate.y) times that
     * half. It keeps the three smallest luminances in ascending x, y, z by insertion. These start
     * at 1.1, above the 1.0 maximum of these weights, so the first three samples always enter. For
     * samples 0.5, 0.2, 0.4: first x=0.5; then x=0.2, y=0.5; then 0.4 falls between them, giving
     * y=0.4, z=0.5, so 0.5 is written.
     */
    val shader = """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
uniform float samplePoint[${EYE_POINT_COUNT * 2}];
uniform int dimension;
uniform int pointCount;
void main(){
  int pointsCountPerPass = pointCount / 2;
  int passIdx = int(textureCoordinate.y);
  int indexOffset = passIdx * pointsCountPerPass;
  vec3 minValues = vec3(1.1);
  const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);//常量
    for (int i = indexOffset; i < pointsCountPerPass + indexOffset; i++) {
        vec2 samplePoint = vec2(samplePoint[dimension * i], samplePoint[dimension * i + 1]);
        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);
        float value = dot(sampleColor.rgb, lumCoeff);
        if (value < minValues.z) {
            if (value < minValues.y) {
                if (value < minValues.x) {
                    minValues.z = minValues.y;
                    minValues.y = minValues.x;
                    minValues.x = value;
                } else {
                    minValues.z = minValues.y;
                    minValues.y = value;
                  }
                } else {
                    minValues.z = value;
                }
            }
        }
  gl_FragColor = vec4(minValues.z);
}
"""

    override fun getFragmentShader(): String {
        return shader
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }

}
