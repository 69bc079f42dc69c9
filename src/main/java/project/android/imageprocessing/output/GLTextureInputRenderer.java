package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Anything that takes a texture from a renderer upstream.
 */
public interface GLTextureInputRenderer {
    /**
     * @param texture the texture the source has just drawn
     * @param source  the renderer that drew it
     * @param newData true when the frame carries new content
     */
    void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData);
}
