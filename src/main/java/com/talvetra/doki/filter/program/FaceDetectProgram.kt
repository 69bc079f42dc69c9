/*
 * Plays a frame animation on a 137-point face mesh. isDrawable lazily collects the non-hidden
 * files in faceDetectAnimDir, sorted by name, as frames. On each draw, passShaderDrawParams loads
 * the frame for the current time into mask_texture. It then copies the landmark points into vertex
 * and texture buffers, rescales them when a radio factor is not 1, and registers them along with
 * the input and mask textures. isDrawable must fill imgs before passShaderDrawParams runs, because
 * getTextureUrl dereferences imgs.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.beauty.program.FaceBlendProgram
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.constant.MediaConstants
import com.talvetra.doki.media.entity.FaceParameter

import java.io.File

class FaceDetectProgram : FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, FaceBlendProgram.TYPE_137) {

    /**
     * 0 means no GL texture yet; loadTexture creates it on first use and reuses the id afterwards.
     */
    private var mask_texture: Int = 0
    var faceDetectAnimDir: String? = null
    private var imgs: List<String>? = null
    /**
     * Scale factors for the coordinates; when both are exactly 1f, the copied coordinates are used
     * unchanged.
     */
    var radioHeight: Float = 0f
    var radioWidth: Float = 0f
    var warpPointLandmark: FloatArray? = null
    var warpPointVertexLandmark: FloatArray? = null
    var vertexCoords: FloatArray? = null
    var textureCoords: FloatArray? = null


    override fun isDrawable(): Boolean {
        // The directory is scanned only while imgs is null or empty, so the frame list is cached
        // after the first successful scan.
        if ((imgs == null || imgs!!.isEmpty()) && !TextUtils.isEmpty(faceDetectAnimDir) && File(faceDetectAnimDir).isDirectory) {
            val files = File(faceDetectAnimDir).listFiles()
            imgs = ArrayList<File>(files.size).apply {
                files.forEach {
                    if(!it.isHidden) add(it)
                }
            }.sortedBy { it.name }.map { it.absolutePath }
        }
        return mFaceParameter != null && !TextUtils.isEmpty(faceDetectAnimDir)
                && FileUtil.exist(faceDetectAnimDir) && File(faceDetectAnimDir).isDirectory && imgs?.isNullOrEmpty() == false
    }


    override fun passShaderDrawParams() {
        loadTexture(mFaceParameter!!)
        // When effectLandMark137 is set, points are derived from warpLandmark137 and the preview
        // size, with the previous arrays passed back in for reuse. Otherwise the precomputed
        // 137-point arrays are taken as they are.
        if (mFaceParameter!!.effectLandMark137 != null) {
            warpPointLandmark = FaceTriangulation.landMarkToPoint(mFaceParameter!!.warpLandmark137!!, mFaceParameter!!.previewWidth, mFaceParameter!!.previewHeight, warpPointLandmark)
            warpPointVertexLandmark = FaceTriangulation.landMarkToVertexPoint(mFaceParameter!!.warpLandmark137!!, mFaceParameter!!.previewWidth, mFaceParameter!!.previewHeight, warpPointVertexLandmark)
        } else {
            warpPointLandmark = mFaceParameter!!.pointLandMark137
            warpPointVertexLandmark = mFaceParameter!!.pointVertexCoord137
        }

        // The buffers are allocated once, using the length seen on the first draw, so later
        // landmark arrays must not be longer.
        if (vertexCoords == null) {
            vertexCoords = FloatArray(warpPointVertexLandmark!!.size)
        }
        System.arraycopy(warpPointVertexLandmark, 0, vertexCoords, 0, warpPointVertexLandmark!!.size)

        if (textureCoords == null) {
            textureCoords = FloatArray(warpPointLandmark!!.size)
        }
        System.arraycopy(warpPointLandmark, 0, textureCoords, 0, warpPointLandmark!!.size)

        // Texture coordinates scale about 0.5. For example, with radioWidth 2 and x 0.5, the
        // vertex becomes 1.0 and the texture coordinate stays 0.5, while x 0 maps to -0.5.
        if (radioWidth != 1f || radioHeight != 1f) {
            // 转换landmark与vertex
            var j = 0
            warpPointVertexLandmark!!.forEach {
                // Entries alternate x then y, so even indexes use the width factor.
                vertexCoords!![j] = if (j % 2 == 0) getVertexX(it) else getVertexY(it)
                j++
            }
            var t = 0
            warpPointLandmark!!.forEach {
                textureCoords!![t] = if (t % 2 == 0) getTextureX(it) else getTextureY(it)
                t++
            }
        }
        // Registrations are cleared and rebuilt on every draw so they carry the current
        // coordinates and mask texture id.
        clearTris()
        registerTriLocation(vertexCoords!!)
        registerTriLocation(textureCoords!!)
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mask_texture)
    }

    // Picks the animation frame for the time elapsed since the face was detected
    internal fun getTextureUrl(time: Long, faceParameter: FaceParameter, duration: Int = MediaConstants.FACE_DETECT_DURATION): String {
        val size = imgs!!.size
        // The animation loops every duration. For example, 1500 ms elapsed with duration 1000 and
        // 10 frames gives 500/1000*10, which is frame 5.
        val i = (((time - faceParameter.createTime).toFloat() % duration) / duration.toFloat() * size).toInt()
        return imgs!![i]
    }

    internal fun loadTexture(faceParameter: FaceParameter) {
        val url = getTextureUrl(System.currentTimeMillis(), faceParameter)
        val frame = MMFrameInfo()
        ImageUtils.decodeMMCVImage(frame, url)
        // The frame is decoded into MMFrameInfo and then becomes a new texture or overwrites the
        // existing one.
        mask_texture = if (mask_texture == 0) TextureHelper.bitmapToTexture(frame) else TextureHelper.loadDataToTexture(mask_texture, frame)
    }

    private fun getVertexX(x: Float): Float {
        return x * radioWidth
    }

    private fun getVertexY(y: Float): Float {
        return y * radioHeight
    }

    private fun getTextureX(x: Float): Float {
        return x * radioWidth - (radioWidth - 1) / 2
    }

    private fun getTextureY(y: Float): Float {
        return y * radioHeight - (radioHeight - 1) / 2
    }

    override fun destroy() {
        super.destroy()
        // The id is reset to 0 after deletion so a later loadTexture creates a fresh texture.
        if (mask_texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mask_texture), 0)
            mask_texture = 0
        }
    }

}
