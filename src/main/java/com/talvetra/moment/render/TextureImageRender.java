/*
 * Renders frames from a SurfaceTexture's GL texture, using a MomentRenderer as the pipeline
 * source. Before each draw it passes the texture id and the SurfaceTexture's current transform
 * matrix to the renderer. setSurfaceTexture must therefore be called before the first draw.
 * Rotation is cached and sent to the renderer as 360 - rotation.
 */
package com.talvetra.moment.render;

import android.graphics.SurfaceTexture;

import com.core.glcore.config.Size;
import com.talvetra.moment.renderer.MomentRenderer;

public class TextureImageRender extends ImageRender {

    Size renderSize;
    MomentRenderer renderer;
    int rotation;
    SurfaceTexture surfaceTexture2;
    int textureId;
    private float[] transformMatrix;

    @Override
    protected void prepareInput() {
        if(renderer == null){
            this.renderer = new MomentRenderer();
        }
        // A zero rotation is not sent, so the renderer keeps its own setting; for example, 90 is
        // sent as 270.
        if(rotation != 0){
            renderer.setRotation(360 - rotation);
        }
        if(renderer != null && renderSize != null){
            renderer.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }
        setOutputRenderer(renderer);
    }


    @Override
    public void onSizeChanged(Size size) {
        // The base hook is empty; the size is cached so prepareInput can apply it to a renderer
        // created later.
        super.onSizeChanged(size);

        renderSize = size;
        if(renderer != null){
            renderer.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }
    }

    public void setRotation(int curRotation) {
        rotation =  curRotation;
        if(renderer != null){
            renderer.setRotation(360 - curRotation);
        }
    }


    @Override
    protected void drawFrame() {
        if(renderer != null){
            renderer.setTextureId(textureId);
            // The 4x4 matrix array is allocated once and reused on every frame.
            if(transformMatrix == null){
                transformMatrix = new float[16];
            }
            // Reads the SurfaceTexture given to setSurfaceTexture, so that call must come before
            // the first draw.
            surfaceTexture2.getTransformMatrix(transformMatrix);
            renderer.setTransformMatrix(transformMatrix);
        }
        super.drawFrame();
    }


    @Override
    public void release(){
        // The renderer is destroyed after the pipeline; clearing the matrix makes the next draw
        // allocate a new one.
        super.release();

        if (renderer != null){
            renderer.destroy();
            renderer=null;
        }
        transformMatrix = null;
    }

    /**
     * Only stored here; the values are used on the next drawFrame.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int textureId) {
        this.surfaceTexture2 = surfaceTexture;
        this.textureId = textureId;
    }

}
