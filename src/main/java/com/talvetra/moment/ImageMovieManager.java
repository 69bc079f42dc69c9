/*
 * Turns a list of image file paths into a slideshow that is either previewed on a surface with
 * background music from a MediaPlayer or encoded to a video file with a mixed audio track. Public
 * calls mostly post Message codes to the BitmapRenderLine. The render line calls back on its own
 * thread through three listeners: one runs before and after each drawn frame, one loads all
 * bitmaps and runs posted tasks, and one reports recorder start and stop, release and errors. In
 * render mode 1 (preview) images change by wall-clock time. In render mode 2 (convert) they change
 * by frame count, and each frame's pts is queued in ptsList for the encoder to take. Audio is
 * encoded by a MSG_ENCODER_AUDIO task that reposts itself, and conversion ends only when both
 * audio and video report done. The image timings, the current and previous bitmaps and the frame
 * target needEncoderCnt are shared by these paths, guarded by the instance monitor, mlockFrameObj
 * and mRenderTarget.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.util.ImageUtils;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.EncodeController;
import com.talvetra.moment.mediautils.MixAudioDecoder;
import com.talvetra.moment.renderline.baserenderline.ListenerHelper;
import com.talvetra.moment.renderline.bitmap.BitmapRenderLine;
import com.talvetra.moment.util.ImageDecoderManager;
import com.talvetra.moment.util.ImageFrameInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.effect.OnTransFieldFilterChangerListener;
import project.android.imageprocessing.filter.effect.TransFilterChooser;
import project.android.imageprocessing.filter.processing.FrameCoverFilter;
import project.android.imageprocessing.inter.ProcessErrorListener;

@SuppressWarnings("all")
public class ImageMovieManager {

    /**
     * Module name placed in the "[module]:[text]" error strings this class reports itself.
     */
    private final String moduleString = "ImageMovieManager";

    /**
     * Notified once per getCoverFrame request: onComplete after the JPEG is written, onFailed when
     * no bitmap comes back or writing throws.
     */
    public interface CoverFrameCallBack {
        public void onComplete();
        public void onFailed();
    }

    /**
     * Set through setOnCoverFrameCallBack and cleared by release.
     */
    private CoverFrameCallBack mCoverFrameCallBack;

    /**
     * Shared by preview and conversion; in conversion onProgress gets a 0..1 fraction, while in
     * preview it gets the music player position in milliseconds from checkAudioPlayerPostion.
     */
    public interface ImageMovieManagerListener {
        public void onComplete();

        public void onError(int error, String message);

        public void onProgress(float progress);
    }

    /**
     * The convert listener receives errors only while not previewing, plus progress and
     * completion; the preview listener receives errors while previewing and playback positions.
     */
    ImageMovieManagerListener          onConvertImageMovieManagerListener;
    ImageMovieManagerListener          onPreviewMovieManagerListener;

    /**
     * Upper bound of 720x1280 used to scale down large images in analysisImageList and to pick the
     * render size in handleInitBitmap.
     */
    private static final int maxWidth  = 720;
    private static final int maxHeight = 1280;
    /**
     * Used only when the chosen visible frame is below 540x960 in both directions.
     */
    private static final int minWidth = 540;
    private static final int minHeight = 960;

    /**
     * Created in the constructor; every posted task and every frame callback goes through this
     * render line.
     */
    private BitmapRenderLine renderThread;

    /**
     * Replaced on the render thread by handleUpdateImageList with the copy made in
     * updateImageList.
     */
    private List<String>     imageList;

    /**
     * One entry per path whose bounds decoded, so it can be shorter than imageList; handed to the
     * decoder manager.
     */
    private List<ImageFrameInfo> imageListInfo = new ArrayList<ImageFrameInfo>();

    private ImageDecoderManager imageListDecoderManager;

    /**
     * Called after handleCancelConvert has run on the render thread.
     */
    private ListenerHelper.WorkCompleteListner onCancelCompleteListener;

    /**
     * Derived from needEncoderCnt as frames * 1000 / fps; it limits audio encoding and is the
     * denominator of audio progress.
     */
    private int                totalMediaDurationInMs;

    /**
     * 每张图片显示的时间（单位ms, 不包括转场时间）
     */
    private int                showTimeInMs      = 3000;

    /**
     * 转场时间（单位ms）
     */
    private int                transitionsTimeInMs        = 1000;

    /**
     * Wall-clock millisecond time at which the current preview image began; 0 means the next
     * after-render call only records the time.
     */
    private long               startShowTime    = 0;

    /**
     * The image now shown; it becomes oldBitmap when the next image loads, and is recycled when
     * replaced again or on reset.
     */
    private Bitmap             curBitmap;

    /**
     * The image being transitioned away from; passed with curBitmap to the filter chooser.
     */
    private Bitmap             oldBitmap;

    /**
     * Null means no music: preview plays nothing and encoding writes buffers without decoder data.
     */
    private String             musicPath;

    /**
     * Music range in ms; an end of 0 disables the end check in checkAudioPlayerPostion and, in
     * createAudioSource, uses the video duration when that is known.
     */
    private int                mixAudioStartPtsMs;
    private int                mixAudioEndPtsMs;

    private MixAudioDecoder    mixAudioDecoder;

    private int                bitmapIndex     = 0;

    /**
     * Starting value of mFilterIndex, so the first transition callback with any other index sets
     * the timing.
     */
    private static int         FILTER_MAX_INDEX = 100;

    /**
     * Last transition filter index whose timing was applied; a repeated index is ignored by the
     * chooser listener.
     */
    private int                mFilterIndex = FILTER_MAX_INDEX;

    private BasicFilter        effectFilter;

    private TransFilterChooser filterChooser;

    /**
     * Kept so that handleInitBitmap and handleRestartPreview can start a preview that was asked
     * for earlier.
     */
    private Object             renderSurface   = null;

    /**
     * Set when startPreview arrives before the bitmaps are initialised; handleInitBitmap consumes
     * it.
     */
    private Boolean            shouldStartPreview  = false;

    /**
     * True after the first handleInitBitmap; cleared again in handleReleaseComplete.
     */
    private Boolean            isInited          = false;

    /**
     * Task codes posted to the render line and dispatched in handleWorkInRenderThread.
     */
    final private int          MSG_UPDATE_IMAGELIST = 1;

    final private int          MSG_RESTART_PREVIEW = 2;

    final private int          MSG_CANCEL_CONVERT = 3;

    final private int          MSG_UPDAATE_MUSIC = 4;

    final private int          MSG_ENCODER_AUDIO = 5;

    final private int          MSG_LOCK_FRAME = 6;

    /**
     * Number of video frames to render in conversion, computed in analysisImageList,
     * resetAnalysisEncoderCnt and reCalculateDuration.
     */
    private int                needEncoderCnt;

    /**
     * Render size chosen in handleInitBitmap; only 720x1280 or 540x960 are ever picked.
     */
    private Size               previewImageSize;

    /**
     * Encoder video size; handleStartRecorder copies it into videoWidth and videoHeight before
     * creating the encoder.
     */
    private Size               recorderImageSize;

    /**
     * Visible size of the preview surface, reused when startPreview is given null.
     */
    private Size               screenSize;

    private EncodeController    mMediaEncoder;

    /**
     * Frames rendered so far in conversion; each frame's pts is derived from it.
     */
    private int                videoEncoderCnt;

    /**
     * Defaults for the output video; width and height are replaced by recorderImageSize when
     * recording starts.
     */
    private int                videoWidth      = maxWidth;

    private int                videoHeight     = maxHeight;

    private int                videoFsp        = 25;

    private int                videoBitrate    = 5000000;

    private int                totalFrameCnt = 0;

    private String             mMediaOutPath;

    /**
     * With these defaults one audio buffer is 1024 samples * 2 channels * 16 bits / 8 = 4096
     * bytes.
     */
    private int                audioSampleRate     = 44100;

    private int                audioChannels       = 2;

    private int                mAudiobufferSize    = 4 * 1024;

    private int                audioBitrate        = 128000;

    private int                samplesPerBuffer    = 1024;

    private int                audioSampleBits     = 16;

    /**
     * Conversion finishes only when both this flag and audioFinished are true, checked in
     * checkIsFinished.
     */
    private boolean            videoFinished;

    private boolean            audioFinished;

    /**
     * Pts of the next audio buffer in microseconds; the float step is cut to int on each add, so
     * at 44100 Hz 0 becomes 23219, then 46438.
     */
    private int                audioEncPtsInUs     = 0;

    /**
     * Set when there is no music path, so handleEncoderAudio writes buffers that are not filled
     * from a decoder.
     */
    private boolean            needInsertEmptyAudioInfo   = false;

    /**
     * Encoder input surface, added as a render target when recording starts.
     */
    private Object             mVideoCodecSurface;

    private float              audioProgress       = 0;

    private float              videoProgress       = 0;

    /**
     * First pts reported by the encoder; -1 until the first callback, and audio progress is
     * measured from it.
     */
    private long               audioFirstFramePts  = -1;

    /**
     * FIFO of video frame pts in ms; handleBeforeRender appends one per convert frame and the
     * encoder's pts provider takes them in order.
     */
    private LinkedList<Long>   ptsList             = new LinkedList<Long>();

    /**
     * Preview music player; released and nulled by stopPlayingMusic while playing, and rebuilt by
     * initAudioPlayer.
     */
    private MediaPlayer        audioPlayer;

    /**
     * Set once a preview has really started; cleared by the onStopRender callback and by release.
     */
    private Boolean            isPreviwing         = false;

    /**
     * While true the first preview image is cut short by the transition time.
     */
    private boolean            isFirstPreviewFrame = true;

    /**
     * Makes the first drawn frame after a reset load the first image.
     */
    private boolean            isRenderFirstFrame  = true;

    /**
     * Index of the image most recently returned by the decoder manager.
     */
    private int                mIndex              = 0;

    /**
     * With post watermark the last image is shown for 6000 ms; with pre watermark no transition
     * time is taken off.
     */
    private boolean            mPostWatermark;

    private boolean            mPreWatermark;

    /**
     * While true, frame callbacks skip all timing and only re-render the locked bitmap; guarded by
     * mlockFrameObj.
     */
    private boolean            mLockFrame          = false;

    private Object             mlockFrameObj       = new Object();

    /**
     * Held while the after-render step advances counters and swaps bitmaps.
     */
    private Object             mRenderTarget       = new Object();

    /**
     * Last locked image index, -1 for none; lockFrame ignores a repeat of the same index.
     */
    int                        curIndex            = -1;

    /**
     * Maps an aspect ratio rounded to two decimals to the output sizes proposed for images of that
     * ratio.
     */
    Map<Float, List<Size>> resList = new HashMap<Float, List<Size>>();

    /**
     * Wires the three listeners before any task is posted; the render line calls them on its own
     * thread.
     */
    public ImageMovieManager() {
        renderThread = new BitmapRenderLine("BmpRenThr");
        renderThread.setRenderListener(onRenderListener);
        renderThread.setStatusListener(bitmapRenderStatusListener);
        renderThread.setProcessStatusListener(processStatusListener);
    }

    /**
     * 更新图片列表
     */
    synchronized public void updateImageList(List<String> inputList) {
        // An empty list is ignored, and a list equal to the current one entry by entry, in order,
        // changes nothing: for ["a","b"] against ["a","b"] the loop reaches index 2 and returns.
        if(inputList != null && inputList.size() <= 0) {
            return;
        }

        if (inputList != null && imageList != null && inputList.size() == imageList.size()) {
            int index;
            for (index = 0; index < imageList.size(); index ++) {
                if (!inputList.get(index).equals(imageList.get(index))) {
                    break;
                }
            }
            if (index >= imageList.size()) {
                MDLog.i("MMEdiaSDK", "Image list is same ass current , no need update !!");
                return;
            }
        }
        // The copy keeps later changes by the caller out of the list that the render thread will
        // read.
        final List<String> imgList = new ArrayList<String>();
        for (String item : inputList) {
            imgList.add(item);
        }

        // Pausing first stops frames from advancing while the list is swapped;
        // handleUpdateImageList resumes afterwards.
        pausePreview();

        Message msg = new Message();
        msg.what = MSG_UPDATE_IMAGELIST;
        msg.obj = imgList;
        renderThread.postRenderTask(msg);
    }


    /**
     * The work runs later on the render thread in handleRestartPreview.
     */
    synchronized public void restartPreview() {
        sendMessage(MSG_RESTART_PREVIEW);
    }

    /**
     * Wraps a task code in a Message; the render line hands it back through onWorkInRenderThread.
     */
    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        renderThread.postRenderTask(msg);
    }

    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        renderThread.postRenderTask(msg);
    }

    private void setMediaOutPath(String outPath) {
        this.mMediaOutPath = outPath;
    }

    /**
     * 设置背景音乐的path ， 从头到尾生效
     */
    public void setMusicPath(String path) {
        // A range of 0 to 0 means the whole track, as initAudioPlayer and createAudioSource read
        // it.
        setMusicPath(path, 0, 0);
    }

    public void setMusicPath(String path, boolean restart) {
        // With restart the path and zeroed range are only stored and no music task is posted, so a
        // later restart or music update loads the track.
        if (restart) {
            musicPath = path;
            mixAudioStartPtsMs = 0;
            mixAudioEndPtsMs = 0;
        }else {
            setMusicPath(path, 0, 0);
        }
    }

    /**
     * 设置背景音乐的path
     *
     * @param mixAudioStartPtsMs 开始播放背景音乐的时间
     * @param mixAudioEndPtsMs   结束播放背景音乐的时间
     */
    public void setMusicPath(String path, int mixAudioStartPtsMs, int mixAudioEndPtsMs) {
        // The range is applied on the render thread by handleUpdateMusic, which also clamps it to
        // the track length.
        musicPath = path;
        this.mixAudioStartPtsMs = mixAudioStartPtsMs;
        this.mixAudioEndPtsMs = mixAudioEndPtsMs;
        MDLog.i("MMEdiaSDK", "set Music path " + musicPath + " startTime=" + mixAudioStartPtsMs
                + " endTimeMs=" + mixAudioEndPtsMs);
        sendMessage(MSG_UPDAATE_MUSIC);
    }

    synchronized public void addEffectFilter(BasicFilter filter) {

        // The render line is told only when the filter object changes; the field is set either
        // way.
        if (renderThread != null && filter != effectFilter) {
            effectFilter = filter;
            renderThread.setEffectFilter(effectFilter);
        }
        effectFilter = filter;
    }

    synchronized public void setFilterChooser(TransFilterChooser filterChooser) {
        // A null chooser is ignored; the chooser's processing filter becomes the effect filter.
        if (filterChooser == null) {
            return;
        }

        addEffectFilter(filterChooser.getVideoProcessFilter());
        this.filterChooser = filterChooser;
        this.filterChooser.setTransFieldFilterListener(new OnTransFieldFilterChangerListener() {
            @Override
            public void onTransFieldFilterChanged(int filterIndex) {
                // Three transition types get 2500 ms per image with 500 ms transitions, all others
                // 3000/1000; getNextBitmap resets these values each time it loads an image.
                if (filterIndex == mFilterIndex) {
                    return;
                }

                if (filterIndex == TransFilterChooser.FILTER_DIFFUSION_INDEX
                        || filterIndex == TransFilterChooser.FILTER_BOTTOM_TO_TOP_INDEX
                        || filterIndex == TransFilterChooser.FILTER_RIGHT_TO_LEFT_INDEX) {
                    showTimeInMs = 2500;
                    transitionsTimeInMs = 500;
                } else {
                    showTimeInMs = 3000;
                    transitionsTimeInMs = 1000;
                }
                mFilterIndex = filterIndex;
            }
        });
    }

    /**
     * Only fps and bitrate reach the encoder unchanged; width and height are taken from
     * recorderImageSize in handleStartRecorder.
     */
    public void setOutVideoInfo(int width, int height, int fsp, int bitrate) {
        videoWidth = width;
        videoHeight = height;
        videoFsp = fsp;
        videoBitrate = bitrate;
    }

    /**
     * Sample size stays at 16 bits regardless of these values.
     */
    public void setOutAudioInfo(int sampleRate, int bitrate, int channels) {
        audioSampleRate = sampleRate;
        audioChannels = channels;
        audioBitrate = bitrate;
    }

    /**
     * 开启图片评预览
     *
     * @param view        预览surface
     * @param visibleSize 预览区域
     */
    synchronized public void startPreview(Object view, Size visibleSize) {
        // Needs either a new surface or a known screen size, and a call while already previewing
        // does nothing.
        if (renderThread != null && (view != null || screenSize != null)) {
            if (isPreviwing) {
                return;
            }

            renderSurface = view;
            // A null visible size keeps the previous one.
            screenSize = visibleSize != null ? visibleSize : screenSize;

            // Before the bitmaps are initialised only the intent is stored; handleInitBitmap calls
            // this method again with the stored surface.
            if (!isInited) {
                shouldStartPreview = true;
            } else {
                isFirstPreviewFrame = true;
                // Mode 1 is preview: handleBeforeRender gives frames a pts of -1 and
                // handleAfterRender times images by the clock.
                renderThread.setRenderMode(1);
                renderThread.setPreviewSurface(view);
                renderThread.setSurfaceSize(view, visibleSize);
                MDLog.i("MMEdiaSDK",
                        "start preview ! curBitmap is "
                                + (curBitmap == null ? "null" : "not null"));
                // The preview size is applied only once handleInitBitmap has chosen it.
                if (previewImageSize != null && previewImageSize.getWidth() > 0 && previewImageSize.getHeight() > 0) {
                    renderThread.setPreviewSize(previewImageSize);
                }
                renderThread.setEffectFilter(effectFilter);
                renderThread.startRender();
                startPlayingMusic();
                isPreviwing = true;
            }
        }
    }

    /**
     * isPreviwing is cleared later by the onStopRender callback, not here; stopPlayingMusic
     * releases the player only if it is playing.
     */
    synchronized public void stopPreview() {
        if (renderThread != null) {
            MDLog.i("MMEdiaSDK", "Post stop render command");
            renderThread.stopRender();
        }

        stopPlayingMusic();
    }

    /**
     * Rendering is stopped before the surface is removed from the render line.
     */
    synchronized public void removeSurface(Object surface) {
        if (this.renderThread != null) {
            renderThread.stopRender();
            this.renderThread.removeSurface(surface);
            this.renderSurface = null;
        }
    }

    /**
     * Encoders, the decoder manager and the bitmaps are freed later in handleReleaseComplete, when
     * the render line reports release done.
     */
    synchronized public void release() {
        if (isPreviwing) {
            stopPreview();
        }
        if (renderThread != null) {
            renderThread.releaseRender();
        }

        stopPlayingMusic();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        isPreviwing = false;

        // Listeners are dropped so no callbacks reach the caller after release.
        if(onConvertImageMovieManagerListener != null) {
            onConvertImageMovieManagerListener = null;
        }

        if(onPreviewMovieManagerListener != null) {
            onPreviewMovieManagerListener = null;
        }

        if(mCoverFrameCallBack != null) {
            mCoverFrameCallBack = null;
        }
    }

    /**
     * Only stored; the next startPreview with a null size uses it.
     */
    public void updateSurfaceSize(Size visibleSize) {
        screenSize = visibleSize;
    }

    /**
     * 开启图片转视频线程
     *
     * @param outPath  输出地址
     * @param listener 转码成功或失败回调
     */
    synchronized public void makeImageToVideo(String outPath, ImageMovieManagerListener listener) {

        // The path is stored before anything else because createMeidaEncoder reads it once
        // recording starts.
        setMediaOutPath(outPath);
        if (renderThread != null) {
            stopPreview();
            MDLog.i("MMEdiaSDK", "Stop render and clear all target ");
            onConvertImageMovieManagerListener = listener;
            // Mode 2 makes frames advance by count; bitmaps are initialised if that has not
            // happened, and the preview target is cleared before conversion starts, which leads to
            // onRecorderStarted and handleStartRecorder.
            renderThread.stopRender();

            renderThread.setRenderMode(2);
            if (!isInited) {
                renderThread.postInitBitmap();
            }

            renderThread.clearRenderTargets();
            renderThread.startConvert();
        }
    }

    synchronized public void cancelImageConvert(ListenerHelper.WorkCompleteListner listener) {

        // Targets are cleared at once, while encoder teardown and the listener call happen on the
        // render thread in handleCancelConvert.
        onCancelCompleteListener = listener;

        Message msg = new Message();
        msg.what = MSG_CANCEL_CONVERT;

        if (renderThread != null) {
            renderThread.clearRenderTargets();
            renderThread.postRenderTask(msg);
        }
    }

    /**
     * Also set by makeImageToVideo, which overwrites whatever is set here.
     */
    public void setOnConvertImageMovieManagerListener(final ImageMovieManagerListener listener) {
        onConvertImageMovieManagerListener = listener;
    }

    public void setOnPreviewMovieManagerListener(final ImageMovieManagerListener listener) {
        onPreviewMovieManagerListener = listener;
    }

    /**
     * Pauses frames and music together; resumePreview undoes both.
     */
    synchronized public void pausePreview() {
        if(renderThread != null) {
            renderThread.pauseRender();
        }

        pausePlayingMusic();
    }

    synchronized public void resumePreview() {
        if(renderThread != null) {
            renderThread.resumeRender();
        }

        resumePlayingMusic();
    }

    synchronized public void lockFrame(int index) {
        // A repeated index is ignored until disableLockFrame resets curIndex; preview is stopped
        // before the lock task runs.
        if(renderThread != null && curIndex != index) {
            MDLog.i("MMEdiaSDK", "Lock frame index is "+index);
            curIndex = index;
            stopPreview();
            sendMessage(MSG_LOCK_FRAME, index);
        }
    }

    /**
     * Recycles both bitmaps and restarts timing so the next drawn frame loads the first image
     * again.
     */
    synchronized private void resetAllPreviewParameter() {
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }
        MDLog.e("MMEdiaSDK", "bitmap is recycled ");

        curBitmap = null;
        oldBitmap = null;
        startShowTime = 0;
        isRenderFirstFrame = true;
        isFirstPreviewFrame = true;
        curIndex = -1;
    }

    /**
     * Clears the conversion counters and the pts queue as well as the preview state, so a new
     * conversion starts at frame 0.
     */
    private void resetEncodeParameter() {
        resetAllPreviewParameter();
        videoFinished = false;
        audioFinished = false;
        videoProgress = 0;
        audioProgress = 0;
        videoEncoderCnt = 0;
        audioEncPtsInUs = 0;
        needInsertEmptyAudioInfo = false;
        ptsList.clear();
        audioFirstFramePts = -1;
    }

    private void initAudioPlayer() throws IOException {
        // Without a music path no player is made; an existing player is reused and keeps playing
        // if it was.
        if(musicPath == null)
            return;

        if (audioPlayer == null)
            audioPlayer = new MediaPlayer();
        boolean bRestart = audioPlayer.isPlaying();
        audioPlayer.reset();
        audioPlayer.setDataSource(musicPath);
        // When the track ends it restarts from the range start, looping the music.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mp != null) {
                    mp.seekTo(mixAudioStartPtsMs);
                    mp.start();
                }
            }
        });
        audioPlayer.prepare();
        if(bRestart) {
            audioPlayer.seekTo(mixAudioStartPtsMs);
            audioPlayer.start();
        }
        // The range is clamped to the track: with a 30000 ms track, a start of 40000 becomes 0 and
        // an end of 50000 becomes 30000.
        int duration = audioPlayer.getDuration();
        if(mixAudioStartPtsMs > duration)
            mixAudioStartPtsMs = 0;
        if(mixAudioEndPtsMs > duration)
            mixAudioEndPtsMs = duration;
    }

    /**
     * Starts from the range start whenever the player is idle.
     */
    private void startPlayingMusic(){
        if(audioPlayer != null && !audioPlayer.isPlaying()) {
            if(mixAudioStartPtsMs >= 0)
                audioPlayer.seekTo(mixAudioStartPtsMs);
            audioPlayer.start();
        }
    }

    /**
     * A paused player is kept; only a playing one is stopped, released and dropped.
     */
    private void stopPlayingMusic(){
        if(audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void pausePlayingMusic(){
        if(audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    private void resumePlayingMusic(){
        if(audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }
    }

    /**
     * Rewinds the music when the first image comes round again, so music and images loop together.
     */
    private void resetAudioPlayer() {
        if(audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.seekTo(mixAudioStartPtsMs);
        }
    }

    /**
     * Runs once per preview frame: with an end of 15000 ms and a position of 15020 ms it seeks
     * back to the start, then reports the position.
     */
    private void checkAudioPlayerPostion() {
        try {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                int currPtsMs = audioPlayer.getCurrentPosition();
                if (mixAudioEndPtsMs > 0 && currPtsMs >= mixAudioEndPtsMs) {
                    audioPlayer.seekTo(mixAudioStartPtsMs);
                }

                if (null != onPreviewMovieManagerListener) {
                    onPreviewMovieManagerListener.onProgress(currPtsMs);
                }
            }
        } catch (IllegalStateException e) {
            MDLog.e("ImageMovieManager", e.toString());
        }
    }

    /**
     * The render line calls these around each frame it draws.
     */
    ListenerHelper.OnRenderListener onRenderListener = new ListenerHelper.OnRenderListener() {
        @Override
        public Object beforeOnDrawFrame() {
            handleBeforeRender();
            return null;
        }

        @Override
        public void afterOnDrawFrame() {
            handleAfterRender();
        }
    };

    private void handleBeforeRender() {
        // While a frame is locked nothing is timed or loaded.
        synchronized (mlockFrameObj) {
            if(mLockFrame) {
                return;
            }
        }

        // At 25 fps frame 10 gets a pts of 400 ms; the same value is queued so the encoder stamps
        // frames in draw order.
        if(renderThread.getRenderMode() == 2) {
            MDLog.i("ImageMove", "before render one frame encode cnt "+videoEncoderCnt);
            renderThread.setFramePts((long) (videoEncoderCnt * (1000.0f/videoFsp)));
            ptsList.addLast((long) (videoEncoderCnt * (1000.0f/videoFsp)));
        } else {
            renderThread.setFramePts(-1L);
            checkAudioPlayerPostion();
        }
        // Loads the first image with no previous bitmap, so there is no transition into it.
        if (isRenderFirstFrame) {
            updateBitmapResource(null);
            isRenderFirstFrame = false;
        }
    }

    private void handleAfterRender() {
        // A locked frame is drawn again each time without touching counters or timing.
        synchronized (mlockFrameObj) {
            if(mLockFrame) {
                renderThread.renderOneFrame();
                return;
            }
        }
        synchronized (mRenderTarget) {
            if(renderThread.getRenderMode() == 2) {
                // Counted before the check, so rendering stops after needEncoderCnt - 1 drawn
                // frames and the next call marks video done.
                videoEncoderCnt ++;
                if (videoEncoderCnt < needEncoderCnt) {

                    MDLog.i("ImageMove", " index is "+bitmapIndex + " cur cnt is "+videoEncoderCnt);
                    // At 25 fps with 3000/1000 timing one image lasts 75 frames and the first
                    // switch comes at 50, so images change at frames 50, 125, 200 and so on.
                    int oneFrameInterval = (int) (showTimeInMs * videoFsp * 1.0f / 1000);
                    int transitionsFrameInterval;
                    // With pre watermark the first switch is a full 75 frames, at frames 75, 150
                    // and so on.
                    if(!mPreWatermark) {   //前置水印会去掉转场
                        transitionsFrameInterval = (int) ((showTimeInMs - transitionsTimeInMs) * videoFsp * 1.0f / 1000);
                    }else {
                        transitionsFrameInterval = (int) ((showTimeInMs) * videoFsp * 1.0f / 1000);
                    }
                    // For the last image with post watermark the switch happens only when the
                    // frame count is exactly imageList.size() image lengths past the first switch.
                    if(mPostWatermark && mIndex == imageList.size() - 1) {
                        if((videoEncoderCnt -  transitionsFrameInterval) % oneFrameInterval == 0 && ( videoEncoderCnt -  transitionsFrameInterval) / oneFrameInterval == imageList.size()) {

                            if (oldBitmap != null) {
                                oldBitmap.recycle();
                                oldBitmap = null;
                            }
                            updateBitmapResource(curBitmap);

                        }
                    }
                    else {
                        if((videoEncoderCnt -  transitionsFrameInterval) % oneFrameInterval == 0) {

                            if (oldBitmap != null) {
                                oldBitmap.recycle();
                                oldBitmap = null;
                            }
                            updateBitmapResource(curBitmap);
                        }
                    }
                    // The current bitmap is pushed on every frame, not only when it changes.
                    renderThread.updateBitmap(curBitmap);
                    try {
                        renderThread.renderOneFrame();
                    } catch (Exception e) {
                        MDLog.e("ImageMove", e.toString());
                    }
                    // Video progress is the share of frames done; updateProgress reports the
                    // smaller of this and audio progress.
                    videoProgress = videoEncoderCnt * 1.0f / needEncoderCnt;
                    MDLog.i("ImageMove", "after render codec data , encodecnt " + videoEncoderCnt
                            + " audio progress " + audioProgress + " video progress " + videoProgress);
                    updateProgress(audioProgress, videoProgress);
                }else {
                    // Video is done here, but the conversion ends only when checkIsFinished also
                    // finds audio done.
                    MDLog.i("ImageMove", "audio encode render complete !");
                    videoFinished = true;
                    videoProgress = 1;
                    updateProgress(audioProgress, videoProgress);
                    checkIsFinished();
                }
            } else {
                // The first call only records the start time.
                if (startShowTime == 0) {
                    startShowTime = System.currentTimeMillis();
                } else {
                    long dur = System.currentTimeMillis() - startShowTime;
                    // The first image of a preview is cut short by the transition: at defaults it
                    // switches after 2000 ms, later ones after 3000 ms.
                    if (isFirstPreviewFrame && !mPreWatermark) {
                        dur += transitionsTimeInMs;
                    }
                    if (showTimeInMs - dur <= 0) {
                        if (oldBitmap != null) {
                            oldBitmap.recycle();
                            oldBitmap = null;
                        }
                        updateBitmapResource(curBitmap);
                        // The clock restarts from the switch, so a late frame delays every
                        // following switch.
                        startShowTime = System.currentTimeMillis();
                        isFirstPreviewFrame = false;
                    }
                }
            }
        }
    }

    private void onGetHeaderBitmap() {
        // The first image starting again resets the transition state and rewinds the music.
        if(filterChooser != null)
            filterChooser.reset();

        resetAudioPlayer();
    }

    /**
     * Returns null when there is no decoder manager or it has no next image; it also sets the
     * timing for the image it returns.
     */
    synchronized private Bitmap getNextBitmap() {

        if(imageListDecoderManager != null) {
            ImageFrameInfo bmpInfo = imageListDecoderManager.next();
            if (bmpInfo != null) {
                MDLog.e("MMEdiaSDK", "get next frame ! info index is " + bmpInfo.getIndex());
                mIndex = bmpInfo.getIndex();
                if (mIndex == 0) {
                    onGetHeaderBitmap();
                }

                // The last image with post watermark shows for 6000 ms and switches the chooser
                // into post-watermark mode; every other image gets 3000/1000.
                if (mPostWatermark && mIndex == imageList.size() - 1) {
                    if(filterChooser != null) {
                        filterChooser.startPostWatermark(true);
                    }

                    showTimeInMs = 6000;
                    transitionsTimeInMs = 1000;
                } else {
                    if(filterChooser != null) {
                        filterChooser.startPostWatermark(false);
                    }
                    showTimeInMs = 3000;
                    transitionsTimeInMs = 1000;
                }

                return bmpInfo.getBitmap();
            }
        }
        return null;
    }

    private void addResToMap(float aspectRatio, int width, int height) {
        // The ratio is rounded to two decimals so nearby ratios share a key: 0.5625 becomes
        // round(56.25) / 100 = 0.56.
        aspectRatio = Math.round(aspectRatio * 100) * 1.00f / 100;
        if(resList.containsKey(aspectRatio)) {
            resList.get(aspectRatio).add(new Size(width, height));
        }else {
            List<Size> res = new ArrayList<Size>();
            res.add(new Size(width, height));
            resList.put(aspectRatio, res);
        }
    }

    // 返回出现次数最多的面积对应的尺寸；若面积各不相同则返回面积最大的尺寸
    private Size findMaxSize(List<Size> list) {
        // The count winner is the entry at which that count was first reached: for areas 100, 200,
        // 100 it is the third entry; an empty list gives null.
        int max = 0;
        int maxCount = 0;
        Size result = null, countResult = null;
        Map<Integer, Integer> sameMap = new HashMap<Integer, Integer>();
        for(Size res: list) {
            int value = res.getWidth() * res.getHeight();
            Integer tempCnt;

            if(max < value) {
                max = value;
                result = res;
            }

            if(sameMap.get(value) == null) {
                sameMap.put(value, 1);
                tempCnt = 1;
            }else {
                tempCnt = sameMap.get(value);
                tempCnt ++;
                sameMap.put(value, tempCnt);
            }
            if(maxCount < tempCnt) {
                maxCount = tempCnt;
                countResult = res;
            }
        }
        if(maxCount != 1) {
            return countResult;
        }else {
            return result;
        }
    }

    /**
     * At 25 fps with 3000/1000 timing, 3 images give 50 + 75 + 75 = 200 frames; both watermarks
     * add one image length plus one second.
     */
    private void resetAnalysisEncoderCnt() {
        needEncoderCnt = 0;
        // Undoes the 6000 ms that getNextBitmap sets for a last image with post watermark.
        if(mIndex == imageList.size() - 1) {
            showTimeInMs = 3000;
        }
        for (String bmpPath : imageList) {
            if (needEncoderCnt == 0) {
                needEncoderCnt += videoFsp * ((showTimeInMs - transitionsTimeInMs) * 1.0f / 1000);
            } else {
                needEncoderCnt += videoFsp * (showTimeInMs * 1.0f / 1000);
            }
        }

        if(mPostWatermark && mPreWatermark) {
            needEncoderCnt += videoFsp * (showTimeInMs * 1.0f / 1000);
            needEncoderCnt += videoFsp;
        }
    }

    /**
     * Reads only image bounds, builds decoding info for each path, counts frames as
     * resetAnalysisEncoderCnt does and returns the size the render size is chosen from.
     */
    private Size analysisImageList() {
        Size visibleFrameSize = null;
        imageListInfo.clear();
        resList.clear();
        int max = 0;
        needEncoderCnt = 0;
        visibleFrameSize = new Size(0, 0);
        for (String bmpPath : imageList) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(bmpPath, options);

                // Tracks the largest image by pixel count; it is the result when no aspect ratio
                // is shared by more than one image.
                if (options.outWidth * options.outHeight > visibleFrameSize.getHeight()
                        * visibleFrameSize.getWidth()) {
                    visibleFrameSize = new Size(options.outWidth, options.outHeight);
                }

                if (needEncoderCnt == 0) {
                    needEncoderCnt += videoFsp * ((showTimeInMs - transitionsTimeInMs) * 1.0f / 1000);
                } else {
                    needEncoderCnt += videoFsp * (showTimeInMs * 1.0f / 1000);
                }
                int degree = ImageUtils.getBitmapDegree(bmpPath);
                int width = 0, height = 0;
                int scale;
                // 90 and 270 degree images swap width and height so the ratio matches the upright
                // image.
                if(degree == 90 || degree == 270) {
                    width = options.outHeight;
                    height = options.outWidth;
                }else if(degree == 0 || degree == 180){
                    width = options.outWidth;
                    height = options.outHeight;
                }
                // The size test uses the unrotated bounds while the ratio uses the rotated ones; a
                // 4000x3000 image at 0 degrees has ratio 1.333 above 0.5625 and proposes 720x540
                // with a scale of 4000/720 cut to 5.
                if(options.outWidth > maxWidth || options.outHeight > maxHeight) {
                        float aspect = width * 1.0f / height;
                        if(aspect > (maxWidth * 1.00f / maxHeight)) {
                            scale = (int) (width * 1.00f / maxWidth);
                            addResToMap(aspect, maxWidth, (int) ((maxWidth) / aspect));
                        }else {
                            scale = (int) (height * 1.00f / maxHeight);
                            addResToMap(aspect, (int) ((maxHeight) * aspect), maxHeight);
                        }
                } else {
                    scale = 1;
                    addResToMap(width * 1.0f / height, width, height);
                }
                imageListInfo.add(new ImageFrameInfo(bmpPath, scale, degree));
            } catch (Exception e) {
                MDLog.e("ImageMove", "Decoder one frame error !", e);
            }
        }

        if(mPostWatermark && mPreWatermark) {
            needEncoderCnt += videoFsp * (showTimeInMs * 1.0f / 1000);
            needEncoderCnt += videoFsp;
        }

        // Only ratio groups of the largest size, and only when that size exceeds 1, compete; among
        // them the largest proposed area wins.
        int maxCount = 0;
        for(Float key : resList.keySet()) {
            List<Size> list = resList.get(key);
            if(list != null && list.size() > maxCount)
                maxCount = list.size();
        }

        for(Float key : resList.keySet()) {
            List<Size> list = resList.get(key);
            if(list.size() == maxCount&& maxCount > 1) {
                Size resolution = findMaxSize(list);
                if(max < (resolution.getWidth() * resolution.getHeight())) {
                    max = resolution.getWidth() * resolution.getHeight();
                    visibleFrameSize = new Size(resolution.getWidth(), resolution.getHeight());
                }
            }
        }
        return visibleFrameSize;
    }

    /**
     * Runs on the render thread, from onInitAllBitmap or handleUpdateImageList, and sets up
     * decoding, duration and render size.
     */
    synchronized private void handleInitBitmap() {
        if(imageListDecoderManager != null) {
            imageListDecoderManager.reset();
        }
        Size visibleFrameSize = analysisImageList();

       if(imageListDecoderManager != null) {
           imageListDecoderManager.setImageList(imageListInfo);
       }

        // At 25 fps, 200 frames give 8000 ms.
        totalMediaDurationInMs = (int) (needEncoderCnt * (1000.0f / videoFsp));

        // Above 720x1280 in either direction or anywhere from 540x960 up, the size is 720x1280;
        // only below 540x960 in both is it 540x960.
        if(visibleFrameSize.getWidth() > maxWidth || visibleFrameSize.getHeight() > maxHeight) {
            previewImageSize = new Size(maxWidth, maxHeight);
            recorderImageSize = previewImageSize;
        }else if(visibleFrameSize.getWidth() < minWidth && visibleFrameSize.getHeight() < minHeight){
            previewImageSize = new Size(minWidth, minHeight);
            recorderImageSize = previewImageSize;
        }else {
            previewImageSize = new Size(maxWidth, maxHeight);
            recorderImageSize = new Size(maxWidth, maxHeight);
        }
        MDLog.i("MMEdiaSDK", "init bitmap size "+previewImageSize.toString()
                +" post update image size cur bitmap is "+(curBitmap == null? "null":"not null"));

        renderThread.setPreviewSize(previewImageSize);

        // On the first init a preview that was asked for early is started; after that, rendering
        // and music restart.
        if (!isInited) {
            isInited = true;
            if (shouldStartPreview) {
                shouldStartPreview = false;
                if(renderSurface != null) {
                    startPreview(renderSurface, screenSize);
                }
            }
        } else {
            MDLog.i("MMEdiaSDK", "Already inited !");
            renderThread.startRender();
            startPlayingMusic();
        }
    }

    /**
     * Runs on the render thread; replaces the list, rewinds decoding, re-initialises, clears
     * bitmaps and transitions, then resumes the preview paused by updateImageList.
     */
    private void handleUpdateImageList(Message msg) {
        if (msg.obj != null) {
            imageList = (List<String>) msg.obj;

            if (imageListDecoderManager == null) {
                imageListDecoderManager = new ImageDecoderManager();
            } else {
                imageListDecoderManager.reset();
            }

            if (imageList != null) {
                MDLog.i("MMEdiaSDK",
                        "handle init bitmap in update Image list list size is " + imageList.size());
                handleInitBitmap();
                startShowTime = 0;
            }
            if (filterChooser != null) {
                filterChooser.reset();
            }
            resetAllPreviewParameter();
            resumePreview();
        }
    }

    /**
     * Unless both watermarks are set, duration is count * (show - transition) + (count - 1) *
     * transition: 3 images at defaults give 6000 + 2000 = 8000 ms, or 200 frames at 25 fps.
     */
    private void reCalculateDuration() {
        resetAnalysisEncoderCnt();
        totalMediaDurationInMs = (int) (needEncoderCnt * (1000.0f / videoFsp));
        if (imageList != null && imageList.size() > 0) {
            int count = imageList.size();
            if(!mPreWatermark || !mPostWatermark) {
                totalMediaDurationInMs = count * (showTimeInMs - transitionsTimeInMs) + (count - 1) * transitionsTimeInMs;
            }
            needEncoderCnt = (int) (videoFsp * totalMediaDurationInMs * 1.0f / 1000);
        }


        // A positive total frame count overrides everything: 250 frames at 25 fps give 10000 ms.
        if(totalFrameCnt > 0) {
            needEncoderCnt = totalFrameCnt;
            totalMediaDurationInMs = (int) (needEncoderCnt * (1000.0f / videoFsp));
        }
    }

    /**
     * Zero or less lets reCalculateDuration compute the frame count itself.
     */
    public void setTotalFrameCnt(int totalFrameCnt) {
        this.totalFrameCnt = totalFrameCnt;
    }

    /**
     * The argument becomes the previous image and the former previous image is recycled; the next
     * image may be null when the decoder has nothing left.
     */
    private void updateBitmapResource(Bitmap oldBitmap) {
        if(this.oldBitmap != null && !this.oldBitmap.isRecycled()) {
            this.oldBitmap.recycle();
            this.oldBitmap = null;
        }
        this.oldBitmap = oldBitmap;
        this.curBitmap = getNextBitmap();
        updateFilterSource(this.oldBitmap, this.curBitmap);
        renderThread.updateBitmap(this.curBitmap);
    }

    /**
     * Runs on the render thread; rebuilds the music player, recomputes the frame count, rewinds
     * decoding to the first image, then starts the preview or just the music.
     */
    synchronized private void handleRestartPreview() {

        stopPlayingMusic();

        MDLog.i("MMEdiaSDK", "handle restart preview !!");

        // A music error is reported with code 2 but the image preview still restarts.
        try {
            initAudioPlayer();
        }
        catch (IOException e) {
            MDLog.e("ImageMove", "Init audio player error ", e);
            handleErrorHappend(moduleString, 2, "Init audio Player error");
        }

        resetAnalysisEncoderCnt();

        if (imageListDecoderManager == null) {
            imageListDecoderManager = new ImageDecoderManager();
        } else {
            imageListDecoderManager.reset();
        }

        imageListDecoderManager.setImageList(imageListInfo);
        resetAllPreviewParameter();

        if (filterChooser != null) {
            filterChooser.reset();
        }

        if(!isPreviwing) {
            startPreview(renderSurface, screenSize);
        }else {
            startPlayingMusic();
        }
    }

    /**
     * Encoder teardown goes through handleStopRecorder, which reports completion only if audio and
     * video were both done; the cancel listener is called afterwards.
     */
    synchronized private void handleCancelConvert() {

        if (renderThread != null) {
            renderThread.cancelRender();
            handleStopRecorder();
            if(onCancelCompleteListener != null) {
                onCancelCompleteListener.OnWorkComplete();
            }
        }
    }

    /**
     * A null path stops the music, otherwise the player is rebuilt and started.
     */
    synchronized private void handleUpdateMusic() {
        if(musicPath == null) {
            stopPlayingMusic();
        } else {
            try {
                initAudioPlayer();
            } catch (IOException e) {
                MDLog.e("ImageMove", "Init audio player error ", e);
                handleErrorHappend(moduleString, 2, "Init audio Player error");
            }
            startPlayingMusic();
        }
    }

    /**
     * Writes one audio buffer per task and reposts itself until pts passes the duration plus 40
     * ms; for 8000 ms that limit is 8,040,000 us, about 347 buffers.
     */
    synchronized private void handleEncoderAudio() {
        int effDuration = totalMediaDurationInMs;

        if (mMediaEncoder != null) {
            // Once the encoder is released the task stops reposting, which ends the loop.
            if (audioEncPtsInUs <= (effDuration + 40) * 1000) {
                int sizePerBuffer = samplesPerBuffer * audioChannels * audioSampleBits / 8;

                if (mixAudioDecoder != null && !needInsertEmptyAudioInfo) {
                    PacketData audioData = new PacketData(sizePerBuffer);
                    // When the decoder yields no data nothing is written and pts does not move,
                    // but the task is still reposted.
                    if (mixAudioDecoder.readInto(audioData.getFrameBuffer(), sizePerBuffer)) {
                        audioData.setBuffInfo(sizePerBuffer, 0, 0, audioEncPtsInUs, 0);
                        mMediaEncoder.writeAudio(audioData);
                        audioEncPtsInUs += samplesPerBuffer * 1000000.0f / audioSampleRate;
                    }

                } else {
                    // Without a music decoder a buffer is still written at each step so the audio
                    // track covers the video length.
                    PacketData audioData = new PacketData(sizePerBuffer);
                    audioData.setBuffInfo(sizePerBuffer, 0, 0, audioEncPtsInUs, 0);
                    mMediaEncoder.writeAudio(audioData);
                    audioEncPtsInUs += samplesPerBuffer * 1000000.0f / audioSampleRate;
                }

                sendMessage(MSG_ENCODER_AUDIO);
            }
        }
    }

    /**
     * Draws the chosen image once through the chooser's lock path, then sets mLockFrame so later
     * frames only re-render it; it needs an effect filter to do anything.
     */
    private void handleLockFrame(int index) {
        synchronized(mlockFrameObj) {
            ImageFrameInfo bmpInfo = imageListDecoderManager.get(index);
            if (bmpInfo != null && effectFilter != null && renderThread != null) {
                MDLog.i("MMEdiaSDK", "handle lock frame " + index);
                lockFrame(bmpInfo.getBitmap());
                renderThread.setPreviewEnabled(false);
                renderThread.updateBitmap(bmpInfo.getBitmap());
                renderThread.renderOneFrame();
                mLockFrame = true;
            } else {
                MDLog.e("ImageMove", "Can't decode given index=" + index + " bitmap");
            }
        }
    }

    /**
     * Runs posted tasks on the render thread; unknown codes are ignored.
     */
    private void handleWorkInRenderThread(Object obj) {
        if (obj == null) {
            return;
        }
        Message msg = (Message) obj;
        switch (msg.what) {

            case MSG_UPDATE_IMAGELIST:
                handleUpdateImageList(msg);
                break;

            case MSG_RESTART_PREVIEW:
                handleRestartPreview();
                break;
            case MSG_CANCEL_CONVERT:
                handleCancelConvert();
                break;

            case MSG_UPDAATE_MUSIC:
                handleUpdateMusic();
                break;

            case MSG_ENCODER_AUDIO:
                handleEncoderAudio();
                break;

            case MSG_LOCK_FRAME:
                handleLockFrame((Integer) msg.obj);
                break;
        }
    }

    /**
     * The render line calls onInitAllBitmap when bitmaps must be prepared and onWorkInRenderThread
     * for each posted Message.
     */
    ListenerHelper.BitmapRenderStatusListener bitmapRenderStatusListener = new ListenerHelper.BitmapRenderStatusListener() {
        @Override
        public void onInitAllBitmap() {
            handleInitBitmap();
        }

        @Override
        public void onWorkInRenderThread(Object targetToken) {
            handleWorkInRenderThread(targetToken);
        }
    };

    /**
     * Lifecycle callbacks from the render line; the start and stop of recording bracket each
     * conversion.
     */
    ListenerHelper.ProcessStatusListener processStatusListener = new ListenerHelper.ProcessStatusListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onRecorderStarted() {
            handleStartRecorder();
        }

        @Override
        public void onRecorderStoped() {
            handleStopRecorder();
        }

        @Override
        public void onStopRender() {
            // A stopped render rewinds decoding, and isPreviwing is cleared here rather than in
            // stopPreview.
            if (imageListDecoderManager != null) {
                imageListDecoderManager.reset();
            }
            isPreviwing = false;
        }

        @Override
        public void onReleaseComplete() {
            handleReleaseComplete();
        }

        @Override
        public void onErrorHappend(String moduleName, int errorType, String errStr) {
            handleErrorHappend(moduleName, errorType, errStr);
        }

        @Override
        public void onStartPreview(Object surface) {
        }

        @Override
        public void onStartRender() {
        }
    };

    /**
     * Runs after the render line finishes releasing; it frees the encoder, the music decoder, the
     * decoder manager and both bitmaps, and clears init state.
     */
    private void handleReleaseComplete() {
        if(mMediaEncoder != null) {
            mMediaEncoder.release();
            mMediaEncoder = null;
        }

        if(mixAudioDecoder != null) {
            mixAudioDecoder.release();
            mixAudioDecoder = null;
        }

        if(imageListDecoderManager != null) {
            imageListDecoderManager.destroy();
            imageListDecoderManager = null;
        }

        isInited = false;
        shouldStartPreview = false;

        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        oldBitmap = null;

        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }
        curBitmap = null;

        onPreviewMovieManagerListener = null;

        imageList = null;
        imageListInfo = null;

        stopPlayingMusic();

        if(filterChooser != null)
            filterChooser.destroy();
    }

    /**
     * Errors go to the preview listener while previewing, otherwise to the convert listener, as
     * "[module]:[text]".
     */
    private void handleErrorHappend(String moduleName, int errorType, String errStr) {
        if (isPreviwing) {
            if (onPreviewMovieManagerListener != null) {
                onPreviewMovieManagerListener.onError(errorType, "[" + moduleName + "]" + ":["
                        + errStr + "]");
            }
        } else if (onConvertImageMovieManagerListener != null) {
            onConvertImageMovieManagerListener.onError(errorType, "[" + moduleName + "]" + ":["
                    + errStr + "]");
        }
    }

    /**
     * Order matters: counters are reset and duration computed before the audio source reads it,
     * the encoder is built from recorderImageSize, and the codec surface is added before rendering
     * starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleStartRecorder() {
        resetEncodeParameter();
        reCalculateDuration();
        if (filterChooser != null) {
            // Filter errors during conversion go straight to the convert listener.
            filterChooser.setProcessErrorListener(new ProcessErrorListener() {
                @Override
                public void onProcessingError(int i, String s) {
                    if (onConvertImageMovieManagerListener != null) {
                        onConvertImageMovieManagerListener.onError(i, s);
                    }
                }

                @Override
                public void onProcessingError(int i, String s, Exception e) {
                    if (onConvertImageMovieManagerListener != null) {
                        onConvertImageMovieManagerListener.onError(i, s);
                    }
                    MDLog.e("FilterProcess", "Error ocurror !! ",e);
                }
            });
            filterChooser.resetInternalStatusInEglThread();
        }

        // A failed audio source is reported with code 4, a failed encoder with code 3, and
        // recording does not start.
        try {
            createAudioSource();
        } catch (Exception e) {
            handleErrorHappend(moduleString, 4, "Creaate Media audio encoder error !");
            return;
        }
        try {
            videoWidth = recorderImageSize.getWidth();
            videoHeight = recorderImageSize.getHeight();
            createMeidaEncoder();

            if (mixAudioDecoder != null) {
                mixAudioDecoder.startDecoding();
            }
        } catch (Exception e) {
            handleErrorHappend(moduleString, 3, "Creaate Media encoder error !");
            return;
        }
        MDLog.i("ImageMove", "Addcodec surface to render target and update image&screen size to ["
                + recorderImageSize.toString() + "]");
        if(mVideoCodecSurface != null) {
            renderThread.setCodecSurface(mVideoCodecSurface);
        }

        renderThread.setSurfaceSize(mVideoCodecSurface, recorderImageSize);
        renderThread.setPreviewSize(recorderImageSize);

        // One frame is drawn before rendering starts, then the audio task is kicked off.
        renderThread.renderOneFrame();
        renderThread.startRender();

        if (filterChooser != null) {
            filterChooser.reset();
        }

        sendMessage(MSG_ENCODER_AUDIO);
    }

    /**
     * Completion is reported only when audio and video both finished; the encode state is reset
     * either way.
     */
    private void handleStopRecorder() {
        MDLog.i("ImageMove", "Stop recorder !!");
        if(mMediaEncoder != null) {
            mMediaEncoder.release();
            mMediaEncoder = null;
        }

        if(mixAudioDecoder != null) {
            mixAudioDecoder.release();
            mixAudioDecoder = null;
        }

        if(videoFinished && audioFinished) {
            updateProgress(1.0f, 1.0f);
            if (onConvertImageMovieManagerListener != null) {
                onConvertImageMovieManagerListener.onComplete();
            }
        }
        resetEncodeParameter();
    }

    /**
     * Configures a surface-input encoder with the current video and audio settings; if it is not
     * ready after prepare it is released and error 3 reported.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createMeidaEncoder() {
        MDLog.i("ImageMove", "Create encoder ,Out path is [" + mMediaOutPath + "]");
        mMediaEncoder = new EncodeController();
        mMediaEncoder.setOutputPath(mMediaOutPath);
        mMediaEncoder.configureVideo(videoWidth, videoHeight, videoFsp, videoBitrate, 1, 0, EncodeController.MEDIACODEC_SURFACE_ENCODE);
        mMediaEncoder.configureAudio(audioSampleRate, 16, audioChannels, audioBitrate, mAudiobufferSize);
        mMediaEncoder.setFrameEncodedListener(new EncodeController.FrameEncodedListener() {
            @Override
            public void onFrameEncoded(long pts) {
                handleOneFrameEncoded(pts);
            }
        });
        mMediaEncoder.prepare();
        if (!mMediaEncoder.isReady()) {
            mMediaEncoder.release();
            mMediaEncoder = null;

            handleErrorHappend("Encoder", 3, "Create encoder error !");
            return;
        }

        // Frames drawn to this surface are stamped with pts taken from ptsList.
        mVideoCodecSurface = mMediaEncoder.getInputSurface();
        mMediaEncoder.setVideoPtsProvider(new EncodeController.VideoPtsProvider() {
            @Override
            public long getCurVideoFramePts() {
                return handleGetCurVideoPtsInUs();
            }
        });
    }

    /**
     * The mix length is the video duration unless an end is set or the duration is unknown; then
     * it is end minus start, or 0 when that is not positive: start 5000, end 20000 give 15000.
     */
    private void createAudioSource() {
        if (musicPath == null) {
            MDLog.i("MMEdiaSDK", "Do not have audio source, path is null");
            needInsertEmptyAudioInfo = true;
            return;
        }
        MDLog.i("MMEdiaSDK", "Create audio decoder ! file path[" + musicPath + "]");
        mixAudioDecoder = new MixAudioDecoder();

        int mixDuration = totalMediaDurationInMs;
        if (totalMediaDurationInMs <= 0 || mixAudioEndPtsMs > 0) {
            if(mixAudioEndPtsMs - mixAudioStartPtsMs > 0)
                mixDuration = mixAudioEndPtsMs - mixAudioStartPtsMs;
            else
                mixDuration = 0;
        }

        mixAudioDecoder.setRange(mixAudioStartPtsMs, mixDuration);
        mixAudioDecoder.setSource(musicPath);
        // Looping lets a short track fill a longer video.
        mixAudioDecoder.setLoop(true);

        mixAudioDecoder.configure(audioSampleRate, audioChannels, 16);
    }

    /**
     * Takes the oldest queued frame pts and turns ms into us: 400 ms becomes 400000; an empty
     * queue gives 0.
     */
    private long handleGetCurVideoPtsInUs() {
        if (ptsList.size() > 0) {
            Long curPtsInMs = ptsList.pollFirst();
            MDLog.i("ImageMove", " get video pts is " + curPtsInMs);
            return curPtsInMs * 1000;
        }
        return 0;
    }

    /**
     * Runs from both the audio and the video side; only the second to finish ends the conversion.
     */
    synchronized private void checkIsFinished() {
        if (audioFinished && videoFinished) {
            renderThread.clearRenderTargets();
            renderThread.finishConvert();
        }
    }

    /**
     * Progress is the pts distance from the first reported pts divided by totalMediaDurationInMs;
     * reaching 1 marks audio done once.
     */
    private void handleOneFrameEncoded(long audioPts) {
        MDLog.i("ImageMove",
                "Audio encode pts " + audioPts + " diff " + (audioPts - audioFirstFramePts)
                        + " mixaudioduration " + (mixAudioEndPtsMs - mixAudioStartPtsMs)
                        + " totoal duratin " + totalMediaDurationInMs);
        if (audioFirstFramePts < 0) {
            audioFirstFramePts = audioPts;
        }
        audioProgress = (audioPts - audioFirstFramePts) * 1.0f / totalMediaDurationInMs;

        MDLog.i("ImageMove", "Audio progress " + audioProgress);
        updateProgress(audioProgress, videoProgress);
        if (audioProgress >= 1.0f && !audioFinished) {
            audioFinished = true;
            checkIsFinished();
        }
    }

    /**
     * Both values are capped at 1 and the smaller is reported: audio 0.8 and video 0.6 report 0.6.
     */
    private void updateProgress(float audioProgress, float videoProgress) {
        if (onConvertImageMovieManagerListener != null) {
            if(audioProgress > 1)
                audioProgress = 1;
            if(videoProgress > 1)
                videoProgress = 1;
            onConvertImageMovieManagerListener.onProgress(audioProgress > videoProgress ? videoProgress:audioProgress);
        }
    }

    /**
     * Gives the chooser the outgoing and incoming image; the frame rate passed is 25 whatever
     * videoFsp is.
     */
    synchronized private void updateFilterSource(Bitmap oldBitmap, Bitmap curBitmap) {

        MDLog.i("MMEdiaSDK", "before bitmap is " + (oldBitmap == null ? " null" : "not null")
                + " after is " + (curBitmap == null ? "null" : "not null"));

        if(filterChooser != null) {
            filterChooser.setTransferFieldImage(oldBitmap, curBitmap);
            filterChooser.setFrameRate(25);
        }
    }

    /**
     * Hands the bitmap to the chooser's lock path; handleLockFrame then draws it.
     */
    synchronized private void lockFrame(Bitmap curBitmap) {

        MDLog.i("MMEdiaSDK", "lock bitmap");

        if(filterChooser != null) {
            filterChooser.lockFrame(curBitmap);
        }
    }

    /**
     * Read when images are loaded and when frame counts are computed, so set it before the list is
     * initialised.
     */
    public void setNeedPostWatermark(boolean needPostWatermark) {
        mPostWatermark = needPostWatermark;
    }

    public void setNeedPreWatermark(boolean needPreWatermark) {
        mPreWatermark = needPreWatermark;
    }

    /**
     * The file name is appended directly to path, so path must end with a separator. Nothing is
     * reported when there is no decoder, frame or filter chooser.
     */
    public void getCoverFrame(final String path, int index) {
        // The chooser renders the cover asynchronously; the callback writes it as a quality-100
        // JPEG named CoverFrame.jpg under path, creating parent folders if needed.
        if(imageListDecoderManager != null) {
            ImageFrameInfo bmpInfo = imageListDecoderManager.get(index);
            if(filterChooser != null && bmpInfo != null)
                filterChooser.lockCoverFrame(bmpInfo.getBitmap(), new FrameCoverFilter.CoverFrameCallback() {
                    @Override
                    public void bitmapCreated(Bitmap resultBmp) {
                        if(resultBmp == null) {
                            if(mCoverFrameCallBack != null) {
                                mCoverFrameCallBack.onFailed();
                            }
                            return;
                        } else {
                            try {
                                File file = new File(path + "CoverFrame.jpg");
                                if(!file.exists()){
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                }
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }
                                if(mCoverFrameCallBack != null) {
                                    mCoverFrameCallBack.onComplete();
                                }
                            } catch (Exception e) {
                                MDLog.i("CoverFrame", "The Cover frame obtain failed !!!");
                                if(mCoverFrameCallBack != null) {
                                    mCoverFrameCallBack.onFailed();
                                }
                            }
                        }
                    }
                });
        }
    }

    public void setOnCoverFrameCallBack(CoverFrameCallBack coverFrameCallBack) {
        mCoverFrameCallBack = coverFrameCallBack;
    }

    /**
     * Lets frames advance again, and resetting curIndex lets lockFrame accept the same index
     * again.
     */
    public void disableLockFrame() {
        synchronized(mlockFrameObj) {
            mLockFrame = false;
            curIndex = -1;
        }
    }
}
