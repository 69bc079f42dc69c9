package project.android.imageprocessing.input;

import java.nio.ByteBuffer;

/**
 * Camera frames in planar YUV 420 (Y, then all U, then all V); the chroma planes are interleaved
 * into the V/U layout of the NV21 input before drawing.
 */
public class YUV420pPreviewInput extends NV21PreviewInput {

    @Override
    public synchronized void updateYUVBuffer(byte[] data, int cameraRotation) {
        int w = getWidth();
        int h = getHeight();
        int ySize = w * h;
        int quarter = ySize / 4;
        if (data == null || ySize == 0 || data.length < ySize + quarter * 2) {
            return;
        }
        byte[] nv21 = new byte[ySize + quarter * 2];
        System.arraycopy(data, 0, nv21, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + i * 2] = data[ySize + quarter + i];
            nv21[ySize + i * 2 + 1] = data[ySize + i];
        }
        super.updateYUVBuffer(nv21, cameraRotation);
    }
}
