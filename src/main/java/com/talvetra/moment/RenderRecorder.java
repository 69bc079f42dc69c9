/*
 * Renders frames through an NV21 renderer into up to three EGL targets that share one context: an
 * offscreen dummy target, a screen target and an encoder target. setSurface and setEncoderSurface
 * only record the new surface and mark it dirty under eglLock. renderFrame then rebuilds the
 * matching EGL wrapper before it draws. A pause flag guarded by frameLock2 stops screen drawing,
 * and the dummy target swaps in its place. After each frame, an optional listener receives the
 * renderer's texture id, the dummy context and the dimensions adjusted for rotation.
 */
package com.talvetra.moment;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.CameraUtil;
import com.talvetra.moment.recorder.AgoraRecorder;
import com.talvetra.moment.render.LegacyNV21Render;

public class RenderRecorder extends VideoClient {

    /**
     * Set when the screen surface changes; it is cleared only once a screen EGL has been built
     * from that surface.
     */
    private boolean surfaceDirty = false;
    /**
     * While true, the screen target is skipped and the dummy target swaps instead. It is written
     * under frameLock2, except when updateEglSurfaces clears it under eglLock.
     */
    private boolean renderPaused = false;
    private Object frameLock2 = new Object();
    private final int renderBufferCount = 4;


    /**
     * Holds the same object as the inherited render after setParameters, kept with its concrete
     * type so that getTextureId can be called.
     */
    private LegacyNV21Render renderer;
    private AgoraRecorder.RenderTextureListener renderTextureListener;

    /**
     * Pending-change flag for the encoder target, set together with encoderSurface2 and consumed
     * by updateEglSurfaces.
     */
    private boolean encoderSurfaceDirty = false;
    private EGL14Wrapper encoderEgl2 = null;
    private Object encoderSurface2 = null;


    public RenderRecorder(MRCoreParameters parameters) {
        super(parameters);

        encoderSurfaceDirty = false;
        encoderEgl2 = null;
        encoderSurface2 = null;
    }

    public void setRenderTextureListener(AgoraRecorder.RenderTextureListener listener) {
        this.renderTextureListener = listener;
    }

    /**
     * Creates no EGL here; the next renderFrame rebuilds screenEgl, and a null surface releases
     * the current one with no replacement.
     */
    public void setSurface(Object surface) {
        synchronized (eglLock) {
            this.screenSurface = surface;
            this.surfaceDirty = true;
        }
    }

    @Override
    public Size updateVideoSize() {
        // The lock is reentrant, so the call from updateEglSurfaces, which already holds eglLock,
        // does not block.
        synchronized (eglLock) {
            Size previewSize = new Size(parameters.previewVideoWidth, parameters.previewVideoHeight);
            Size visualSize = new Size(parameters.visualWidth, parameters.visualHeight);

            // The preview size is rescaled against the visual size using the camera rotation, and
            // the result becomes videoWidth and videoHeight.
            Size endCoreSize = CameraUtil.rescalAspectRatio(previewSize, camera.getCameraRotation(), visualSize, false);
            parameters.videoWidth = endCoreSize.getWidth();
            parameters.videoHeight = endCoreSize.getHeight();
            // 处理输出尺寸改变的情况

            render.updateRenderSize(endCoreSize, camera.isFront(), camera.getCameraRotation());

            return endCoreSize;
        }
    }


    @Override
    public void setParameters(MRCoreParameters parameters) {
        super.setParameters(parameters);
        // The previous renderer is released before it is replaced; afterwards render and renderer
        // refer to the same LegacyNV21Render.
        if (render != null) {
            render.release();
            render = null;
        }
        renderer = new LegacyNV21Render(parameters);
        render = renderer;
    }


    @Override
    protected void renderFrame() {
        // Returns before taking any lock, so for a skipped frame no target is drawn and the
        // listener is not called.
        if (shouldSkipFrame())
            return;

        EGL14Wrapper textureEgl;
        // Locks are taken in the order eglLock, then frameLock2; the pause methods take only
        // frameLock2.
        synchronized (eglLock) {
            updateEglSurfaces();
            textureEgl = dummyEgl;

            long stamp = System.currentTimeMillis();

            long testTime;
            synchronized (frameLock2) {

                if (dummyEgl != null) {
                    dummyEgl.makeCurrent();
                    render.drawFrame(0);
                    // The dummy target swaps only when nothing goes to the screen, either because
                    // no screen EGL exists or because rendering is paused.
                    if ((screenEgl == null) || renderPaused) {
                        dummyEgl.swapBuffer();
                    }
                }


                if (!renderPaused && screenEgl != null) {
                    screenEgl.makeCurrent();
                    render.drawCodecFrame();
                    screenEgl.swapBuffer();
                }
                // testTime covers the dummy and screen draws; the second value passed below is the
                // time spent drawing the encoder target.
                testTime = System.currentTimeMillis() - stamp;

                // The encoder target is drawn even while paused, so encoding continues when the
                // screen stops.
                if (encoderEgl2 != null) {
                    encoderEgl2.makeCurrent();
                    render.drawCodecFrame();
                    encoderEgl2.swapBuffer();
                }

                updatePreviewInfo(testTime, System.currentTimeMillis() - stamp - testTime);
            }
        }
        // Runs outside both locks and uses the dummy EGL captured inside them; it is skipped until
        // a dummy EGL exists.
        if (renderTextureListener != null && textureEgl != null) {
            // For rotation 90 or 270 the dimensions are swapped; for example, a 1280x720 preview
            // at rotation 90 is reported as 720 wide and 1280 high.
            if(parameters.cameraDataRotation == 90 || parameters.cameraDataRotation == 270){
                renderTextureListener.onRenderTexture(renderer.getTextureId(),textureEgl.mEGLContext, parameters.previewVideoHeight,parameters.previewVideoWidth);
            }else{
                renderTextureListener.onRenderTexture(renderer.getTextureId(),textureEgl.mEGLContext, parameters.previewVideoWidth,parameters.previewVideoHeight);
            }
        }
    }

    public void applyFilter() {
        synchronized(frameLock2){
            renderPaused = true;
        }
    }

    public void releaseEgl() {
        synchronized(frameLock2){
            renderPaused = false;
        }
    }

    /**
     * Reports the pause flag without taking frameLock2.
     */
    public boolean resetFocus(){
        return renderPaused;
    }

    public void takePhotoIfRequested() {
        // Clears the surface without setting surfaceDirty, so the current screen EGL is kept and
        // only the pause stops drawing to it.
        screenSurface = null;
        synchronized(frameLock2){
            renderPaused = true;
        }
    }

    public void setEncoderSurface(Object encoderSurface2) {
        // Only records the request; updateEglSurfaces later releases any previous encoder EGL and,
        // for a non-null surface, builds one that shares the dummy context.
        synchronized (eglLock) {
            this.encoderSurfaceDirty = true;
            this.encoderSurface2 = encoderSurface2;
        }
    }

    /**
     * Runs under eglLock. The screen flag stays set until both dummyEgl and a surface exist, so
     * creation is retried every frame; the encoder flag clears once dummyEgl exists or the
     * encoder surface is null.
     */
    private void updateEglSurfaces() {
        if (surfaceDirty) {
            if (screenEgl != null) {
                screenEgl.releaseEgl();
                screenEgl = null;
            }

            // Until dummyEgl exists, the old screen EGL is released while surfaceDirty stays set,
            // so each frame retries the creation.
            if (dummyEgl != null && screenSurface != null) {
                screenEgl = new EGL14Wrapper();
                screenEgl.createScreenEgl(dummyEgl.mEGLContext, screenSurface);
                surfaceDirty = false;
                // A newly built screen target ends any pause and resizes the output for it.
                renderPaused = false;
                updateVideoSize();
            }
        }

        // A null surface is handled at once by releasing the old encoder EGL; a non-null surface
        // waits for dummyEgl because the new EGL shares its context.
        if (encoderSurfaceDirty && (encoderSurface2 == null || dummyEgl != null)) {
            if (encoderEgl2 != null) {
                encoderEgl2.releaseEgl();
                encoderEgl2 = null;
            }

            if (encoderSurface2 != null) {
                encoderEgl2 = new EGL14Wrapper();
                encoderEgl2.createScreenEgl(dummyEgl.mEGLContext, encoderSurface2);
            }
            encoderSurfaceDirty = false;
        }
    }
}
