/*
 * Callers on any thread change shared settings under one lock: preview target and size, output
 * path, capture request and stop callback. Meanwhile the thread started by open runs loop. loop
 * waits on the provider for each frame, copies those settings under the lock and then does all GL,
 * EGL and encoder work without holding it. Recording is set up lazily: startRecord only raises a
 * flag, and the next frame builds the audio recorder, the encoder and the codec EGL surface.
 * Clearing the flag makes the next frame tear them down and call finishRecord, which wakes
 * stopRecord and runs the stored callback.
 */
package com.dorviria.renderrecorder.media.record;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.dorviria.gl.EGL14Wrapper;
import com.dorviria.renderrecorder.interfaces.ITextureProvider;
import com.dorviria.renderrecorder.media.listener.RecordImageCaptureListener;
import com.dorviria.renderrecorder.media.store.IHardStore;
import com.dorviria.renderrecorder.media.utils.CaptureImgUtil;
import com.dorviria.renderrecorder.xerecorder.record.denoise.Denoiser;
import com.dorviria.renderrecorder.xerecorder.record.encoder.MMediaEncoderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.MAudioRecorderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;
import com.dorviria.test.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Records what the provider's texture shows: on its own GL thread it takes each new frame of the
 * provider's SurfaceTexture, draws it to the preview surface and, while recording, into the
 * encoder's input surface, with the microphone (optionally denoised) as the sound track.
 */
public class SurfaceRecorder {

    private static final String TAG = "SurfaceRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    private final ITextureProvider provider;
    /**
     * Guards the preview, capture, path and callback fields and recorderStarted. It is also the
     * monitor that stopRecord waits on and that finishRecord and the exiting thread notify.
     */
    private final Object lock = new Object();
    private Point previewSize = new Point(0, 0);
    private SurfaceTexture previewTarget;
    /**
     * Set by startPreview and stopPreview and cleared by the loop; it makes the loop drop its
     * screen EGL surface so a new one is made for the current target.
     */
    private boolean previewChanged;
    /**
     * Read only when a recording starts, so a change affects the next recording, not the current
     * one.
     */
    private volatile boolean needDenoise;
    private volatile boolean running;
    private volatile boolean recording;
    /**
     * True from a successful encoder start until finishRecord; stopRecord waits only while it is
     * set.
     */
    private boolean recorderStarted;
    private String outputPath;
    private IHardStore.MuxCallBack muxCallBack;
    private String capturePath;
    private RecordImageCaptureListener captureListener;
    private Thread thread;

    public SurfaceRecorder(ITextureProvider provider) {
        this.provider = provider;
    }

    public void setPreviewSize(int width, int height) {
        synchronized (lock) {
            previewSize = new Point(width, height);
        }
    }

    public void setNeedDenoise(boolean flag) {
        needDenoise = flag;
    }

    public void setVideoOutputPath(String path) {
        synchronized (lock) {
            outputPath = path;
        }
    }

    public void startPreview(SurfaceTexture target) {
        synchronized (lock) {
            previewTarget = target;
            previewChanged = true;
        }
    }

    public void stopPreview() {
        synchronized (lock) {
            previewTarget = null;
            previewChanged = true;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Only raises a flag: without an output path the call is ignored, and otherwise the loop
     * builds the encoder on its next frame.
     */
    public void startRecord() {
        synchronized (lock) {
            if (outputPath == null) {
                return;
            }
            recording = true;
        }
    }

    /**
     * Waits until the file is written.
     */
    public void stopRecord() {
        synchronized (lock) {
            if (!recording) {
                return;
            }
            recording = false;
            // Waits once, for finishRecord's notify, the loop thread's exit or 3000 ms, whichever
            // comes first. If no encoder had started there is nothing to wait for, and it returns
            // at once.
            while (recorderStarted && running) {
                try {
                    lock.wait(3000);
                    break;
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns without waiting further.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Returns at once; the callback runs once the file is written.
     */
    public void stopRecord(IHardStore.MuxCallBack callBack) {
        synchronized (lock) {
            if (!recording) {
                // When nothing is recording, the callback runs at once on the caller's thread
                // rather than on the recorder thread.
                if (callBack != null) {
                    callBack.onMuxFinish();
                }
                return;
            }
            // A later call before the loop acts replaces the stored callback. It runs on the
            // recorder thread once the encoder is stopped, or on the next frame if no encoder had
            // started.
            muxCallBack = callBack;
            recording = false;
        }
    }

    public void captureImg(String path, RecordImageCaptureListener listener) {
        synchronized (lock) {
            // A newer request replaces a pending one. The loop takes it only on a frame that has a
            // preview target, so without a preview it stays pending.
            capturePath = path;
            captureListener = listener;
        }
    }

    public void open() {
        // A second call while the thread runs does nothing.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loop();
                } catch (RuntimeException e) {
                    Logger.e(TAG, "recorder stopped: " + e);
                } finally {
                    // Because running is cleared and the lock notified in finally, a loop that
                    // fails or ends still wakes a stopRecord waiter.
                    running = false;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public void release() {
        // Clears running so the loop exits at its next check, closes the provider, then waits at
        // most 3000 ms for the thread.
        running = false;
        provider.close();
        Thread t = thread;
        if (t != null) {
            try {
                t.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void loop() {
        // shared holds a context on a dummy surface and owns the external texture. The screen and
        // codec surfaces are created with its context, so both draw the same texture.
        EGL14Wrapper shared = new EGL14Wrapper();
        EGL14Wrapper screen = null;
        EGL14Wrapper codec = null;
        MMediaEncoderWrapper encoder = null;
        MAudioRecorderWrapper audio = null;
        OesDrawer drawer = null;
        SurfaceTexture source = null;
        try {
            shared.createDummyScreenEgl();
            shared.makeCurrent();
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
            source = provider.open();
            // The provider's SurfaceTexture is attached to the texture generated in this context,
            // so updateTexImage needs shared current, as each iteration arranges.
            source.attachToGLContext(tex[0]);
            drawer = new OesDrawer(tex[0]);
            float[] matrix = new float[16];
            while (running) {
                // provider.frame() blocks for the next frame; a true result or a cleared running
                // flag ends the loop, and the finally block frees everything.
                if (provider.frame() || !running) {
                    break;
                }
                // shared is made current again because the previous iteration left the screen or
                // codec surface current.
                shared.makeCurrent();
                source.updateTexImage();
                source.getTransformMatrix(matrix);
                SurfaceTexture target;
                boolean changed;
                Point size;
                String capture;
                RecordImageCaptureListener captureCb;
                boolean record;
                String path;
                // Snapshots every shared setting so the rest of the iteration runs without the
                // lock; the capture request is consumed only when there is a target to draw it
                // from.
                synchronized (lock) {
                    target = previewTarget;
                    changed = previewChanged;
                    previewChanged = false;
                    size = previewSize;
                    capture = capturePath;
                    captureCb = captureListener;
                    if (target != null) {
                        capturePath = null;
                        captureListener = null;
                    }
                    record = recording;
                    path = outputPath;
                }
                // Any change of target, including to null, releases the old screen surface; the
                // next check creates one for the new target.
                if (changed && screen != null) {
                    screen.releaseEgl();
                    screen = null;
                }
                if (screen == null && target != null) {
                    screen = new EGL14Wrapper();
                    screen.createScreenEgl(shared.mEGLContext, target);
                }
                if (screen != null) {
                    screen.makeCurrent();
                    // Uses previewSize, which stays (0, 0) until setPreviewSize is called.
                    GLES20.glViewport(0, 0, size.x, size.y);
                    drawer.draw(matrix);
                    // The capture is requested after the draw and before swapBuffer, at the
                    // preview size, and its listener receives the saved file name.
                    if (capture != null) {
                        final RecordImageCaptureListener cb = captureCb;
                        CaptureImgUtil.shotScreenAsync(capture, size.x, size.y, new CaptureImgUtil.OnCapturedListenener() {
                            @Override
                            public void onCaptured(String filename) {
                                if (cb != null) {
                                    cb.onImageCaptured(filename);
                                }
                            }
                        });
                    }
                    screen.swapBuffer();
                }
                // On the first frame with recording set and no encoder, the recording is built.
                // Video uses the output size at 30 fps with a bitrate of width × height × 4 (720 ×
                // 1280 gives 3,686,400), a key frame each second and rotation 90 when the provider
                // is landscape. Audio is 44,100 Hz 16-bit mono AAC at 64,000 bit/s.
                if (record && encoder == null) {
                    Point out = provider.getOutputSize();
                    audio = new MAudioRecorderWrapper();
                    boolean audioOk = audio.openRecorderDevice(SAMPLE_RATE, BITS, CHANNELS, 4096);
                    encoder = new MMediaEncoderWrapper();
                    encoder.setOutputFilePath(path);
                    encoder.setVideoInfo(out.x, out.y, 30, out.x * out.y * 4, 1,
                            provider.isLandScap() ? 90 : 0, MMediaEncoderWrapper.VIDEO_MEDIA_SRC_TYPE_SURFACE);
                    encoder.setAudioInfo(SAMPLE_RATE, BITS, CHANNELS, 64000, 4096);
                    // If the microphone or the encoder fails, recording is cleared so later frames
                    // do not retry. recorderStarted stays false, so stopRecord does not wait.
                    if (!audioOk || !encoder.startEncoding()) {
                        Logger.e(TAG, "could not start recording");
                        audio.releaseRecoding();
                        audio = null;
                        encoder = null;
                        synchronized (lock) {
                            recording = false;
                        }
                    } else {
                        final MMediaEncoderWrapper enc = encoder;
                        // The denoiser is chosen once per recording; each microphone packet is
                        // replaced by its denoised bytes with the same time stamp before reaching
                        // the encoder.
                        final Denoiser denoiser = needDenoise ? new Denoiser() : null;
                        if (denoiser != null) {
                            denoiser.init(SAMPLE_RATE, CHANNELS, BITS, 1);
                        }
                        audio.setOnFrameAvailabelCallback(new MAudioRecorderWrapper.OnAudioFrameAvailabel() {
                            @Override
                            public void onAudioFrameAvailable(PacketData packet) {
                                if (denoiser != null) {
                                    byte[] clean = denoiser.denoise(packet.getData());
                                    packet = new PacketData(clean, clean.length, packet.getPtsUs());
                                }
                                enc.feedingAudioData(packet);
                            }
                        });
                        audio.startRecording();
                        // The codec surface is created with shared's context, so the same texture
                        // can be drawn into the encoder's input surface.
                        codec = new EGL14Wrapper();
                        codec.createMediaCodecEgl(shared.mEGLContext, encoder.getVideoCodecSurface());
                        synchronized (lock) {
                            recorderStarted = true;
                        }
                    }
                }
                // While recording, each frame is drawn again at the output size and stamped with
                // the provider's time stamp multiplied by 1,000,000 before being swapped into the
                // encoder.
                if (encoder != null && codec != null && record) {
                    Point out = provider.getOutputSize();
                    codec.makeCurrent();
                    GLES20.glViewport(0, 0, out.x, out.y);
                    drawer.draw(matrix);
                    codec.setPresentationTime(provider.getTimeStamp() * 1_000_000L);
                    codec.swapBuffer();
                }
                // When recording is cleared with an encoder running, the microphone is released
                // first so no packet reaches a stopping encoder. stopEncoding then finishes the
                // file, and finishRecord wakes waiters and runs the callback.
                if (encoder != null && !record) {
                    audio.releaseRecoding();
                    audio = null;
                    encoder.stopEncoding();
                    encoder = null;
                    codec.releaseEgl();
                    codec = null;
                    finishRecord();
                } else if (encoder == null && !record) {
                    // Stopped before an encoder ran: only the callback is due; recording is left
                    // alone so a start made meanwhile is kept.
                    IHardStore.MuxCallBack cb;
                    synchronized (lock) {
                        cb = muxCallBack;
                        muxCallBack = null;
                    }
                    if (cb != null) {
                        cb.onMuxFinish();
                    }
                }
            }
        } finally {
            // Whether the loop ends through release, the end of the source or an exception, an
            // active recording is still stopped and finishRecord still runs, so waiters and
            // callbacks are not left hanging.
            if (audio != null) {
                audio.releaseRecoding();
            }
            if (encoder != null) {
                encoder.stopEncoding();
                finishRecord();
            }
            if (codec != null) {
                codec.releaseEgl();
            }
            if (screen != null) {
                screen.releaseEgl();
            }
            // detachFromGLContext throws when the texture is not attached; that is ignored so the
            // remaining releases still run.
            if (source != null) {
                try {
                    source.detachFromGLContext();
                } catch (RuntimeException e) {
                    // was not attached
                }
            }
            // Deletes the program and also the texture generated at the start of loop.
            if (drawer != null) {
                drawer.release();
            }
            shared.releaseEgl();
        }
    }

    /**
     * Resets both flags, takes the callback and notifies stopRecord under the lock, then runs the
     * callback outside the lock so it can call back into this recorder.
     */
    private void finishRecord() {
        IHardStore.MuxCallBack cb;
        synchronized (lock) {
            recorderStarted = false;
            recording = false;
            cb = muxCallBack;
            muxCallBack = null;
            lock.notifyAll();
        }
        if (cb != null) {
            cb.onMuxFinish();
        }
    }

    /**
     * Draws an external (OES) texture over the viewport with its transform matrix.
     */
    private static final class OesDrawer {
        private static final String VERTEX = "uniform mat4 uTexMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec4 aCoord;\n"
                + "varying vec2 vCoord;\n"
                + "void main() {\n"
                + "  gl_Position = aPosition;\n"
                + "  vCoord = (uTexMatrix * aCoord).xy;\n"
                + "}\n";
        private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vCoord;\n"
                + "uniform samplerExternalOES uTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(uTexture, vCoord);\n"
                + "}\n";
        private final int texture;
        private final int program;
        /**
         * The four corners of a full-viewport quad, drawn as a triangle strip. The 0 to 1 coords
         * are mapped by the SurfaceTexture's transform matrix in the vertex shader.
         */
        private final FloatBuffer positions = buffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        private final FloatBuffer coords = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

        OesDrawer(int texture) {
            this.texture = texture;
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
        }

        private static int shader(int type, String source) {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            return s;
        }

        private static FloatBuffer buffer(float[] values) {
            // A direct buffer in native byte order, 4 bytes per float, as client-side vertex
            // arrays need; position is reset to 0 so reading starts at the first value.
            FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            b.put(values).position(0);
            return b;
        }

        /**
         * Looks up attribute and uniform locations on every call and binds the texture to unit 0;
         * it draws into whichever EGL surface is current.
         */
        void draw(float[] texMatrix) {
            GLES20.glUseProgram(program);
            int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
            int aCoord = GLES20.glGetAttribLocation(program, "aCoord");
            GLES20.glEnableVertexAttribArray(aPosition);
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, positions);
            GLES20.glEnableVertexAttribArray(aCoord);
            GLES20.glVertexAttribPointer(aCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(aPosition);
            GLES20.glDisableVertexAttribArray(aCoord);
        }

        void release() {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }
}
