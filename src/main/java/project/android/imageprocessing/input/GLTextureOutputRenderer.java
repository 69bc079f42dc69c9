/*
 * onDrawFrame links the program lazily on the GL thread and rebuilds the frame buffer after a size
 * change. drawFrame then renders only when the renderer is marked dirty, but on every call it
 * hands the current output texture and a newData flag to each target. The size follows the source
 * through setWidth and setHeight unless setRenderSize fixed it. Subclasses extend
 * initShaderHandles and passShaderValues and call super, so the quad, the coordinates and texture
 * unit 0 stay bound. listLock guards the target list.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLFrameBuffer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * Base of every renderer that draws into its own frame buffer and hands the resulting texture to
 * its targets: it builds the shader program on the GL thread, keeps the size, rotation, clear
 * colour and the vertex and texture coordinates, and lets subclasses change the shaders, the
 * handles and the values passed to them.
 */
public abstract class GLTextureOutputRenderer {
    public static final String ATTRIBUTE_POSITION = "position";
    public static final String ATTRIBUTE_TEXCOORD = "inputTextureCoordinate";
    public static final String VARYING_TEXCOORD = "textureCoordinate";
    public static final String UNIFORM_TEXTURE0 = "inputImageTexture0";

    /**
     * Full-output quad in clip space for a triangle strip: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] SQUARE_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture coordinates of the quad turned by 0, 90, 180 and 270 degrees. */
    private static final float[][] TEXTURE_COORDINATES = {
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f},
            {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}};

    /**
     * Rewound to position 0 at every draw. Subclasses may replace it with their own buffer.
     */
    protected FloatBuffer renderVertices;
    /**
     * One buffer per rotation, indexed by curRotation, which setRotation keeps in 0..3.
     */
    protected FloatBuffer[] textureVertices;
    protected int curRotation;

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    /**
     * Bound to texture unit 0 at each draw. This class only reads it.
     */
    protected int texture_in;

    protected int width;
    protected int height;
    /**
     * Set by setRenderSize and never cleared here. Once it is true, setWidth and setHeight do
     * nothing.
     */
    protected boolean customSizeSet;
    /**
     * Raised whenever a size setter changes a value, and cleared by onDrawFrame after the frame
     * buffer is rebuilt.
     */
    protected boolean sizeChanged;
    protected boolean initialized;
    /**
     * drawFrame renders again only while this is true. Otherwise the last texture is handed on
     * with newData false.
     */
    protected boolean dirty;

    protected float backgroundRed;
    protected float backgroundGreen;
    protected float backgroundBlue;
    protected float backgroundAlpha;

    protected GLFrameBuffer glFrameBuffer;
    protected List<GLTextureInputRenderer> targets;
    /**
     * Guards targets. getLockObject exposes it so that callers iterating getTargets can hold the
     * same lock.
     */
    protected final Object listLock = new Object();

    public GLTextureOutputRenderer() {
        targets = new ArrayList<>();
        renderVertices = toBuffer(SQUARE_VERTICES);
        textureVertices = new FloatBuffer[4];
        for (int i = 0; i < 4; i++) {
            textureVertices[i] = toBuffer(TEXTURE_COORDINATES[i]);
        }
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // Direct buffer in native byte order, 4 bytes per float, rewound so GL reads from the
        // first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Replaces the quad's vertex positions (x,y pairs). */
    protected void setRenderVertices(float[] vertices) {
        renderVertices = toBuffer(vertices);
    }

    protected String getVertexShader() {
        // Passes the position through and forwards the texture coordinate to the fragment shader
        // unchanged.
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        // The default copies the input texture. Replacements keep UNIFORM_TEXTURE0 and
        // VARYING_TEXCOORD so that the base handles resolve.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    /** Compiles and links the program; must run on the thread that holds the GL context. */
    protected void initWithGLContext() {
        // A compile error throws from loadShader before initialized is set, so the next
        // onDrawFrame tries again.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, getVertexShader());
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        // Zero means no program could be created, and linking is then skipped.
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShader);
            GLES20.glAttachShader(programHandle, fragmentShader);
            // Attribute locations take effect only when bound before linking; this pins position
            // to 0 and the texture coordinate to 1.
            bindShaderAttributes();
            GLES20.glLinkProgram(programHandle);
            int[] status = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                String log = GLES20.glGetProgramInfoLog(programHandle);
                // On a link failure the program is deleted and the handle zeroed before throwing,
                // so destroy will not delete it a second time.
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
                throw new RuntimeException("Could not link program: " + log);
            }
        }
        if (vertexShader != 0) {
            // A shader attached to a program is only flagged for deletion and is freed together
            // with the program.
            GLES20.glDeleteShader(vertexShader);
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
        }
        // Runs after linking, when uniform and attribute locations can be queried. Subclasses look
        // up their own uniforms here.
        initShaderHandles();
        initialized = true;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // Returns 0 when GL cannot create the shader, and initWithGLContext accepts that. A
        // compile error throws with the info log instead.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + log);
        }
        return shader;
    }

    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        // Stride 8 is two floats per vertex. Subclasses call super first and then set their own
        // uniforms, since the program is already in use.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Example: rotation 1 maps the bottom-left vertex to texture point (1, 0).
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected void disableDrawArray() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /** Draws the quad with the current program into the bound frame buffer. */
    protected void drawSub() {
        // The program must be current before passShaderValues, because glUniform calls apply to
        // the program in use.
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attribute arrays are turned off again so that the next draw does not inherit them.
        disableDrawArray();
    }

    /** Builds the program on first use, follows size changes, then draws. */
    public void onDrawFrame() {
        // reInitialize and destroy clear this flag, which forces the program to be built again
        // here.
        if (!initialized) {
            initWithGLContext();
        }
        // handleSizeChange builds the frame buffer at the new size before anything is drawn into
        // it.
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawFrame();
    }

    /** Renders into this renderer's frame buffer and hands its texture to the targets. */
    protected void drawFrame() {
        // With no frame buffer and a zero size, the call returns without notifying any target.
        if (glFrameBuffer == null || glFrameBuffer.frameBuffer == null) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            initFBO();
        }
        // Captured before dirty is cleared, so targets learn whether this texture holds a fresh
        // render.
        boolean newData = dirty;
        if (dirty) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.frameBuffer[0]);
            // The viewport matches the frame buffer size, so the quad fills it exactly.
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            drawSub();
            // Rebinding 0 returns drawing to the default frame buffer for whatever is drawn next.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            dirty = false;
        }
        synchronized (listLock) {
            for (GLTextureInputRenderer target : targets) {
                if (target != null) {
                    // Every target receives the texture on each call, even when nothing was
                    // redrawn.
                    target.newTextureReady(getTextOutID(), this, newData);
                }
            }
        }
    }

    protected void handleSizeChange() {
        initFBO();
    }

    protected void initFBO() {
        // The old buffer is freed before a new one of the current size replaces it.
        if (glFrameBuffer != null) {
            glFrameBuffer.destoryBuffer();
        }
        glFrameBuffer = new GLFrameBuffer(getWidth(), getHeight());
        glFrameBuffer.activityFrameBuffer(getWidth(), getHeight());
    }

    public void releaseFrameBuffer() {
        if (glFrameBuffer != null) {
            glFrameBuffer.destoryBuffer();
            glFrameBuffer = null;
        }
    }

    public int getTextOutID() {
        // Returns 0 while there is no frame buffer, for example after releaseFrameBuffer.
        if (glFrameBuffer == null || glFrameBuffer.texture_out == null) {
            return 0;
        }
        return glFrameBuffer.texture_out[0];
    }

    /** Called by a target once it has read this renderer's texture; nothing is held here. */
    public void unlockRenderBuffer() {
    }

    public void markAsDirty() {
        dirty = true;
    }

    public void reInitialize() {
        // Drops the program handle without deleting it and releases the frame buffer. sizeChanged
        // makes the first draw after relinking build a new buffer.
        initialized = false;
        releaseFrameBuffer();
        sizeChanged = true;
    }

    public void destroy() {
        initialized = false;
        // Deletes the program only when one exists. A later onDrawFrame would build everything
        // again.
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        releaseFrameBuffer();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        // Ignored once the size is fixed. An unchanged value does not trigger a rebuild.
        if (!customSizeSet && this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (!customSizeSet && this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /** Fixes the output size: later setWidth/setHeight calls from the source are ignored. */
    public void setRenderSize(int width, int height) {
        // Example: setRenderSize(640, 360) followed by the source calling setWidth(1280) keeps a
        // width of 640.
        customSizeSet = true;
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }
    }

    public void setBackgroundColour(float red, float green, float blue, float alpha) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        backgroundAlpha = alpha;
    }

    /** Turns the sampled image by a multiple of 90 degrees. */
    public void setRotation(int degrees) {
        // Integer division truncates. For example, 450 gives 5 % 4 = 1, -90 gives (-1 % 4 + 4) % 4
        // = 3, and 45 gives 0.
        curRotation = ((degrees / 90) % 4 + 4) % 4;
    }

    public int getCurRotation() {
        return curRotation;
    }

    public Object getLockObject() {
        return listLock;
    }

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            // Null and duplicate targets are ignored, so each target is notified at most once per
            // frame.
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            targets.remove(target);
        }
    }

    public void clearTarget() {
        synchronized (listLock) {
            targets.clear();
        }
    }

    public List<GLTextureInputRenderer> getTargets() {
        // Returns the live list, not a copy. Iterate it while holding getLockObject, because
        // addTarget and clearTarget change it under that lock.
        return targets;
    }
}
