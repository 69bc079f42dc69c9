/*
 * Collects one texture per registered source and draws once a full set has arrived. The index of a
 * source in filterLocations picks its slot: slot 0 goes to texture_in and sets the size, and slot
 * n goes to texture[n - 1]. texturesReceived counts the distinct sources seen since the last draw
 * and is cleared after each draw, so every draw needs a fresh texture from each slot. Slots 1 and
 * up are bound to texture units 1 to 7 under the names inputImageTexture1 onward.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A filter with several inputs. Each source is registered at a slot; slot 0 is sampled as
 * inputImageTexture0 and gives the size, slot n as inputImageTexture<n>. The filter draws once a
 * texture has arrived from every slot.
 */
public class MultiInputFilter extends BasicFilter {
    private final int numOfInputs;
    protected int[] multiTextureHandle;
    protected int[] texture;
    protected List<GLTextureOutputRenderer> texturesReceived;
    protected List<GLTextureOutputRenderer> filterLocations;

    public MultiInputFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
        // Slot 0 uses the inherited texture_in, so only numOfInputs - 1 extra entries are needed;
        // with 1 input or fewer, both arrays are empty.
        multiTextureHandle = new int[Math.max(0, numOfInputs - 1)];
        texture = new int[Math.max(0, numOfInputs - 1)];
        texturesReceived = new ArrayList<>(numOfInputs);
        filterLocations = new ArrayList<>(numOfInputs);
    }

    public int getNumOfInputs() {
        return numOfInputs;
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
        texturesReceived.clear();
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(filter);
        }
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter, int location) {
        if (filterLocations.contains(filter)) {
            filterLocations.remove(filter);
        }
        // Removing first keeps each source unique. The index is clamped to the list size, so
        // asking for slot 3 in a list of 1 appends the source at slot 1, and inserting shifts
        // later sources up one slot.
        filterLocations.add(Math.min(location, filterLocations.size()), filter);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        for (int i = 0; i < numOfInputs - 1; i++) {
            multiTextureHandle[i] = GLES20.glGetUniformLocation(programHandle, "inputImageTexture" + (i + 1));
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        int[] units = {GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4,
                GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7};
        // Units 1 to 7 carry slots 1 to 7, so at most 8 inputs are bound; unit 0 is left to the
        // base filter's input.
        for (int i = 0; i < numOfInputs - 1 && i < units.length; i++) {
            GLES20.glActiveTexture(units[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i]);
            GLES20.glUniform1i(multiTextureHandle[i], i + 1);
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        // Frames from a source that was never registered are dropped, though newData has already
        // marked the filter dirty.
        int pos = filterLocations.indexOf(source);
        if (pos < 0) {
            return;
        }
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source);
        }
        if (pos == 0) {
            texture_in = texture;
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        } else if (pos - 1 < this.texture.length) {
            this.texture[pos - 1] = texture;
        }
        // The count is by distinct sources. With 2 inputs, two frames from slot 0 leave the count
        // at 1 and the draw waits for slot 1; the newest texture of each slot is the one used.
        if (texturesReceived.size() >= numOfInputs) {
            onDrawFrame();
            texturesReceived.clear();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        texturesReceived.clear();
    }
}
