/*
 * Measures the display frame rate by counting Choreographer frame callbacks on the main thread.
 * Once at least a second has passed, it stores that count, capped at 60, as FPS. Each one-second
 * sample is also added to a running average, which getFPS returns and then clears; before the
 * first sample, getFPS returns the plain FPS field. start and stop post to the main looper, so the
 * callback chain and its counters change only there, and the single instance is created lazily
 * through a holder class.
 */
package com.talvetra.medialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FPS is obtain from Choreographer
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FPSMonitor
{
    private static final String TAG = "FPSMonitor";
    /**
     * Keeps a repeated start from posting a second callback chain, and lets stop return early when
     * nothing is running.
     */
    private AtomicBoolean mIsStarted = new AtomicBoolean(false);
    /**
     * Written on the main thread and read by getFPS from whichever thread calls it.
     */
    private volatile int FPS;

    /**
     * Start of the current one-second window; 0 means no window has been opened yet.
     */
    private long mLastTimeNanos;
    private int mClockFrame;

    private FrameCallback mFrameCallback;
    private static Handler sHandle = new Handler(Looper.getMainLooper());

    /**
     * Created at the first one-second sample and dropped by reset.
     */
    private volatile FrameCollectItem item;
    public static FPSMonitor get()
    {
        return Singleton.INSTANCE;
    }

    private static class Singleton
    {
        private static FPSMonitor INSTANCE = new FPSMonitor();
    }

    private FPSMonitor()
    {
        mFrameCallback = new FrameCallback(this);
    }

    /**
     * FPS 强制运行在 ui线程
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void start()
    {
        MediaDebugLog.d(TAG, "fps start: , " + (Looper.myLooper() == Looper.getMainLooper()));
        // The flag is checked and set inside the posted runnable, so start and stop take effect in
        // the order they were posted.
        sHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mIsStarted.get()) {
                    return;
                }
                mIsStarted.set(true);
                scheduleNextVSync();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stop() {
        MediaDebugLog.d(TAG, "fps stop: , " + (Looper.myLooper() == Looper.getMainLooper()));
        sHandle.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsStarted.get()) {
                    return;
                }
                // Removing the pending callback ends the chain, because each onSync posts the next
                // one.
                Choreographer.getInstance().removeFrameCallback(mFrameCallback);

                mIsStarted.set(false);

                reset();
            }
        });
    }

    private void reset()
    {
        mLastTimeNanos = 0;
        mClockFrame = 0;
        FPS = 0;
        item = null;
    }

    private void onSync(long nanos)
    {
        // The first frame after start only opens a window and counts nothing.
        if (mLastTimeNanos == 0)
        {
            mLastTimeNanos = nanos;
            mClockFrame = 0;
        }
        else
        {
            mClockFrame++;
            // For example, on a 60 Hz display the 60th callback after the window opens lands near
            // 1000 ms, giving FPS 60; on a 90 Hz display the count of 90 is capped to 60.
            long time = TimeUnit.NANOSECONDS.toMillis(nanos - mLastTimeNanos);
            if (time >= 1000)
            {
                FPS = Math.min(60, mClockFrame);
                mLastTimeNanos = nanos;
                mClockFrame = 0;

                // 计算平均帧率
                if (item == null)
                    item = new FrameCollectItem();
                item.collect(FPS);
            }
        }
        // A posted frame callback fires once, so each frame posts the next one to keep measuring.
        scheduleNextVSync();
    }

    private void scheduleNextVSync()
    {
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    public int getFPS() {
        FrameCollectItem current = item;
        if (current == null)
            return FPS;
        else {
            // report averages the samples and then clears the sums, so each call covers only the
            // samples taken since the previous call; with none, 0/0 is NaN and the int cast
            // returns 0.
            float perFPS = current.report();
            MediaDebugLog.d(TAG, "getFPS: " + perFPS + ", " + (Looper.myLooper() == Looper.getMainLooper()));
            return (int) perFPS;
        }
    }

    private static class FrameCallback implements Choreographer.FrameCallback
    {
        /**
         * Held weakly; doFrame does nothing once the monitor has been collected.
         */
        private final WeakReference<FPSMonitor> mRef;

        FrameCallback(FPSMonitor monitor)
        {
            mRef = new WeakReference<>(monitor);
        }

        @Override
        public void doFrame(long frameTimeNanos)
        {
            FPSMonitor monitor = mRef.get();
            if (monitor == null)
            {
                return;
            }
            monitor.onSync(frameTimeNanos);
        }
    }

    /**
     * 平均算法
     */
    private class FrameCollectItem
    {
        AtomicInteger sumFrame = new AtomicInteger();
        AtomicInteger sumCount = new AtomicInteger();

        void collect(int frame) {
            sumCount.getAndIncrement();
            sumFrame.addAndGet(frame);
            MediaDebugLog.d(TAG, "drop: " + sumCount + ", " + sumFrame + (Looper.myLooper() == Looper.getMainLooper()) + ", " + FPSMonitor.this.FPS);
        }

        float report() {
            // For example, samples of 60, 58 and 55 sum to 173 over 3, giving about 57.7, which
            // getFPS truncates to 57.
            float perFrame = Math.min(60, sumFrame.floatValue() / sumCount.floatValue());
            MediaDebugLog.d(TAG, "report: " + sumCount + ", " + sumFrame + ", " + perFrame + (Looper.myLooper() == Looper.getMainLooper()));
            sumCount.set(0);
            sumFrame.set(0);
            return perFrame;
        }
    }
}
