/*
 * Zooms into the input by sampling only the centre of the texture for a given scale factor. On
 * every draw, passShaderValues rebuilds the texture coordinates from the current rotation's
 * defaults, then binds the vertex positions, those coordinates and the input texture. setScale and
 * the coordinate rebuild are synchronized on the same object, so a scale change from another
 * thread is never seen partly applied. For example, scale 0.5 gives an offset of 0.25, so the
 * corners 0 and 1 become 0.25 and 0.75 and the middle half of the image fills the output.
 */
package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;

public class ImageScaleFilter extends BasicFilter {
    private FloatBuffer textureCoordBuffer = null;
    /**
     * A value of 1.0 leaves the coordinates unchanged, so the whole texture is shown.
     */
    private float scale = 1.0f;

    @Override
    protected void passShaderValues() {
        calculateTextureCoordinates();
        if (textureCoordBuffer != null) {
            ((Buffer) renderVertices).position(0);
            // The stride of 8 bytes is two floats per vertex.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
            GLES20.glEnableVertexAttribArray(positionHandle);
            ((Buffer) textureCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
            GLES20.glUniform1i(textureHandle, 0);
        } else {
            super.passShaderValues();
        }
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
    }

    // Moves each texture coordinate towards the centre so that only the scaled middle region is sampled.
    private synchronized void calculateTextureCoordinates() {
        float[] tCoord = new float[8];
        ((Buffer) textureVertices[curRotation]).position(0);
        textureVertices[curRotation].get(tCoord);
        // Half of the region left out on each axis is trimmed from each edge.
        float startPosX = (1.0f - scale) / 2.0f;
        float startPosY = (1.0f - scale) / 2.0f;
        // The buffer is direct and in native byte order, as glVertexAttribPointer needs for
        // client-side arrays, and it holds 8 floats (32 bytes).
        textureCoordBuffer = ByteBuffer.allocateDirect(tCoord.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // For odd rotation indices the roles of the X and Y offsets are swapped.
        if (curRotation % 2 != 0) {
            for (int i = 0; i < 4; i++) {
                // Coordinates below 0.5 lie on the near edge and move inward by adding the offset;
                // the others move inward by subtracting it.
                if (tCoord[i * 2] < 0.5) {
                    tCoord[i * 2] += startPosY;
                } else {
                    tCoord[i * 2] -= startPosY;
                }
                if (tCoord[i * 2 + 1] < 0.5) {
                    tCoord[i * 2 + 1] += startPosX;
                } else {
                    tCoord[i * 2 + 1] -= startPosX;
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (tCoord[i * 2] < 0.5) {
                    tCoord[i * 2] += startPosX;
                } else {
                    tCoord[i * 2] -= startPosX;
                }
                if (tCoord[i * 2 + 1] < 0.5) {
                    tCoord[i * 2 + 1] += startPosY;
                } else {
                    tCoord[i * 2 + 1] -= startPosY;
                }
            }
        }
        ((Buffer) textureCoordBuffer).position(0);
        textureCoordBuffer.put(tCoord);
        ((Buffer) textureCoordBuffer).position(0);
    }
}
