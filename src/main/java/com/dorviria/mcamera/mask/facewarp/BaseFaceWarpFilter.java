package com.dorviria.mcamera.mask.facewarp;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.FaceDetector;
import com.core.glcore.cv.MMCVInfo;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BeautyWarpInfo;
import com.momocv.beauty.BeautyWarpParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Face shape warp. For each detected face (up to the maximum) the subclass builds the warp
 * parameters, the detector turns them into a triangle mesh of source and destination points, and
 * the frame is drawn through that mesh over a copy of itself. Without faces, or when the detector
 * gives no points, the frame passes unchanged.
 */
public abstract class BaseFaceWarpFilter extends BasicFilter implements FaceDetectInterface {
    protected volatile MMCVInfo mmcvInfo;
    protected BeautyWarpParams warpParams = new BeautyWarpParams();
    protected int warpType = getDefaultWarpType();
    protected int maxFaces = 1;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /** Sets the value of one face shape feature by id ("thin_face", "big_eye", ...). */
    public abstract void changeFaceBeautyValue(String name, float value);

    /** True when this frame is not warped. */
    protected abstract boolean notWarp();

    /** The warp parameters of one face of the frame. */
    protected abstract BeautyWarpParams buildParams(MMCVInfo cvInfo, SingleFaceInfo faceInfo);

    protected abstract int getDefaultWarpType();

    public void setWarpType(int warpType) {
        this.warpType = warpType;
    }

    public int getWarpType() {
        return warpType;
    }

    public void setMaxFaces(int maxFaces) {
        this.maxFaces = maxFaces;
    }

    public int getMaxFaces() {
        return maxFaces;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    @Override
    protected void drawSub() {
        // the frame itself first, so everything outside the meshes stays as it is
        super.drawSub();
        MMCVInfo info = mmcvInfo;
        if (notWarp() || info == null || info.videoInfo == null || info.videoInfo.facesinfo_ == null) {
            return;
        }
        SingleFaceInfo[] faces = info.videoInfo.facesinfo_;
        int count = Math.min(faces.length, maxFaces);
        for (int i = 0; i < count; i++) {
            if (faces[i] == null) {
                continue;
            }
            BeautyWarpParams params = buildParams(info, faces[i]);
            BeautyWarpInfo warpInfo = new BeautyWarpInfo();
            if (params == null || !FaceDetector.getInstance().getWarpKeyPoints(params, warpInfo)) {
                continue;
            }
            drawMesh(warpInfo.src_warp_points_, warpInfo.dst_warp_points_);
        }
    }

    /** Draws the input through the mesh: positions from dst, texture coordinates from src. */
    private void drawMesh(float[] src, float[] dst) {
        if (src == null || dst == null || src.length != dst.length || src.length < 6) {
            return;
        }
        vertexBuffer = fill(vertexBuffer, dst);
        textureBuffer = fill(textureBuffer, src);
        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, src.length / 2);
        disableDrawArray();
    }

    private static FloatBuffer fill(FloatBuffer buffer, float[] data) {
        if (buffer == null || buffer.capacity() < data.length) {
            buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buffer.clear();
        buffer.put(data).position(0);
        return buffer;
    }
}
