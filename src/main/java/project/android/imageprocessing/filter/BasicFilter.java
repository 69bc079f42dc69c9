package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A single-input filter: takes the texture of its source, draws it through its shaders into its
 * own frame buffer and passes the result on to its targets.
 */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        if (source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        onDrawFrame();
    }
}
