/*
 * Draws one texture over the whole viewport with a pass-through shader pair, as a four-vertex
 * triangle strip. create() builds the program and looks up its handles, and must run on a thread
 * with a current GL context before draw() does anything. draw() binds the given texture to unit 0
 * for each call. destroy() frees the program and resets it to 0, which turns draw() back into a
 * no-op until create() runs again.
 */
package com.dorviria.gl.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture over the whole viewport, as it is.
 */
public class LazyFilter {

    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aCoord;\n"
            + "varying vec2 vCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vCoord = aCoord;\n"
            + "}\n";
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vCoord);\n"
            + "}\n";
    /**
     * Clip-space corners in the order bottom-left, bottom-right, top-left, top-right, so the
     * strip's two triangles cover the viewport.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners in the same order as POSITIONS, so texture (0,0) lands at the bottom-left of
     * the viewport.
     */
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int program;
    private int aPosition;
    private int aCoord;
    private int uTexture;
    private final FloatBuffer positions = buffer(POSITIONS);
    private final FloatBuffer coords = buffer(COORDS);

    private static FloatBuffer buffer(float[] values) {
        // Four bytes per float, so 8 values take 32 bytes; the buffer is direct and in native
        // order so GL can read it as a client-side array.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 so glVertexAttribPointer starts reading at the first value.
        b.put(values).position(0);
        return b;
    }

    public void create() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Shaders already attached and linked are only flagged here; GL frees them when the
        // program is deleted.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aCoord = GLES20.glGetAttribLocation(program, "aCoord");
        uTexture = GLES20.glGetUniformLocation(program, "uTexture");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void draw(int textureId) {
        // A program of 0 means create() has not run yet or destroy() has run.
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(aCoord);
        GLES20.glVertexAttribPointer(aCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at unit 0, the unit made active just above.
        GLES20.glUniform1i(uTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disables the arrays and unbinds the texture so later drawing does not pick up this
        // state.
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // The reset makes a second destroy() do nothing and makes draw() skip.
            program = 0;
        }
    }
}
