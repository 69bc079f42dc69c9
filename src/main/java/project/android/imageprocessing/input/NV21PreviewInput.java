/*
 * Feeds camera frames into the filter chain. updateYUVBuffer stores the Y and V/U planes and marks
 * the renderer dirty. passShaderValues, on the GL thread, uploads them as a full-size luminance
 * texture and a half-size luminance-alpha texture, which the fragment shader samples and converts
 * to RGB. The frame size is read from getWidth and getHeight when a frame arrives, so the render
 * size must be set first. frameUsed goes false on each new frame and true once the frame is
 * uploaded, which lets a producer poll isFrameUsed.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Camera frames (NV21: a Y plane then interleaved V/U) as the start of a filter chain: the planes
 * are uploaded as two textures and converted to RGB while drawing, turned by the rotation set
 * and mirrored on request.
 */
public class NV21PreviewInput extends GLTextureOutputRenderer {
    protected ByteBuffer yBuffer;
    protected ByteBuffer uvBuffer;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Starts true so that isFrameUsed reports no pending frame before any arrives. It is volatile
     * because one thread sets it while another polls it.
     */
    protected volatile boolean frameUsed = true;
    private final int[] planeTextures = new int[2];
    private int yHandle;
    private int uvHandle;
    private int flip;

    /** The Y and VU planes of the next frame, of the size set by setRenderSize. */
    public synchronized void updateYUVBuffer(ByteBuffer yBuffer, ByteBuffer uvBuffer) {
        this.yBuffer = yBuffer;
        this.uvBuffer = uvBuffer;
        frameWidth = getWidth();
        frameHeight = getHeight();
        frameUsed = false;
        markAsDirty();
    }

    /** A whole NV21 frame of the size set by setRenderSize, and how far the camera turns it. */
    public synchronized void updateYUVBuffer(byte[] data, int cameraRotation) {
        int w = getWidth();
        int h = getHeight();
        int ySize = w * h;
        // NV21 needs w*h luma bytes plus w*h/2 chroma bytes; 640x480 needs 307200 + 153600 =
        // 460800. Missing or short data, or a size of zero, drops the frame.
        if (data == null || ySize == 0 || data.length < ySize * 3 / 2) {
            return;
        }
        // The direct buffers are reused while the luma size stays the same and are reallocated
        // only when the frame size changes.
        if (yBuffer == null || yBuffer.capacity() != ySize) {
            yBuffer = ByteBuffer.allocateDirect(ySize);
            uvBuffer = ByteBuffer.allocateDirect(ySize / 2);
        }
        yBuffer.clear();
        // Rewinding to 0 after the put leaves the buffer ready for glTexImage2D to read from its
        // start.
        yBuffer.put(data, 0, ySize).position(0);
        uvBuffer.clear();
        uvBuffer.put(data, ySize, ySize / 2).position(0);
        frameWidth = w;
        frameHeight = h;
        frameUsed = false;
        markAsDirty();
    }

    /** True once the last frame given has been drawn. */
    public boolean isFrameUsed() {
        return frameUsed;
    }

    public void changeCurRotation(int degrees) {
        setRotation(degrees);
    }

    /** 0 = none, 1 = mirror left-right, 2 = mirror top-bottom. */
    public void flipPosition(int flip) {
        this.flip = flip;
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D yTexture;\n"
                + "uniform sampler2D uvTexture;\n"
                + "uniform int flip;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  if (flip == 1) uv.x = 1.0 - uv.x;\n"
                + "  if (flip == 2) uv.y = 1.0 - uv.y;\n"
                + "  float y = texture2D(yTexture, uv).r;\n"
                + "  vec4 vu = texture2D(uvTexture, uv);\n"
                + "  float v = vu.r - 0.5;\n"
                + "  float u = vu.a - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u), 0.0, 1.0), 1.0);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        yHandle = GLES20.glGetUniformLocation(programHandle, "yTexture");
        uvHandle = GLES20.glGetUniformLocation(programHandle, "uvTexture");
        GLES20.glGenTextures(2, planeTextures, 0);
        for (int texture : planeTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    protected synchronized void passShaderValues() {
        super.passShaderValues();
        if (yBuffer != null && uvBuffer != null && frameWidth > 0 && frameHeight > 0) {
            yBuffer.position(0);
            uvBuffer.position(0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, frameWidth, frameHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[1]);
            // LUMINANCE_ALPHA packs each byte pair into one texel: the first byte (V in NV21) is
            // read as .r and the second (U) as .a, which is why the shader takes v from r and u
            // from a. The plane is half size in each direction, so 640x480 gives 320x240 texels of
            // 2 bytes, or 153600 bytes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, frameWidth / 2, frameHeight / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvBuffer);
        }
        // Ties the samplers to units 0 and 1 on every draw, matching the units the two planes were
        // bound to above.
        GLES20.glUniform1i(yHandle, 0);
        GLES20.glUniform1i(uvHandle, 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "flip"), flip);
        frameUsed = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        GLES20.glDeleteTextures(2, planeTextures, 0);
        planeTextures[0] = 0;
        planeTextures[1] = 0;
    }
}
