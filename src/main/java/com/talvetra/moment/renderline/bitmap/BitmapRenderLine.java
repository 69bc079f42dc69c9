/*
 * Renders a Bitmap through a BitmapRender, with bitmap updates, init and render tasks posted as
 * messages and handled in handleMessage. Listener callbacks are made from that handler. In timing
 * mode a java.util.Timer calls requestRender at a fixed period while the line is started and not
 * paused. In counter mode no timer is started, and rendering is left to whoever posts work.
 */
package com.talvetra.moment.renderline.bitmap;

import android.graphics.Bitmap;
import android.os.Message;

import com.galravan.mdlog.MDLog;
import com.talvetra.moment.render.BitmapRender;
import com.talvetra.moment.renderline.baserenderline.BaseRenderLine;
import com.talvetra.moment.renderline.baserenderline.ListenerHelper;

import java.util.Timer;
import java.util.TimerTask;

public class BitmapRenderLine extends BaseRenderLine {



    public BitmapRenderLine(String threadName) {
        super(threadName);
        configure(null);
    }

    @Override
    protected void onCreateRender() {
        // Guards against creating a second BitmapRender; the new one is initialised before it is
        // handed to the base class.
        if (bitmapRender != null){
            return;
        }

        bitmapRender = new BitmapRender();
        bitmapRender.init();
        setRender(bitmapRender);
    }

    private BitmapRender bitmapRender ;

    /**
     * 通过 {@link BitmapRenderLine#timerPeriod} 来控制FPS
     */
    private static final int FLAG_MODE_TIMING = 1;

    /**
     * 通过回调来使用bitmap 此模式下 FPS 不受控制
     */
    private static final int FLAG_MODE_COUNTER = 2;

    /**
     * 设置为定时器运作模式
     */
    public static final int RENDER_MODE_TIMING = FLAG_MODE_TIMING;

    /**
     * 设置为回调运作模式
     */
    public static final int RENDER_MODE_COUNTER = FLAG_MODE_COUNTER;

    /**
     * 渲染模式
     */
    private int renderMode ;

    /**
     * 定时器的帧率
     */
    private int frameRate = 25;

    /**
     * 我这个定时器的时钟是毫秒，需要取 frameRete的倒数计算出来
     */
    private int timerPeriod = 0;



    /**
     * 设置渲染模式
     * @param mode
     */
    public void setRenderMode(int mode){
        // The period comes from integer division, so at 25 fps it is 40 ms. Any mode other than
        // the two constants is stored but starts no timer. The new mode matters only on the next
        // startTimer; a running timer keeps ticking until stop or pause.
        this.renderMode = mode;
        if(mode == RENDER_MODE_TIMING){
            this.timerPeriod = 1000 / frameRate;
        }else if(mode == RENDER_MODE_COUNTER){
            MDLog.i("MMEdiaSDK","Set render mode to COUNTER");
        }

    }

    private static final int MSG_BITMAP_UPDATE_BMP = 1;
    private static final int MSG_INIT_BITMAP = 2;
    private static final int MSG_RENDER_TARGET = 3;


    /**
     * Written by updateBitmap and read when the message is handled, so several updates queued
     * before handling all apply the newest bitmap.
     */
    private Bitmap bitmap;


    public void updateBitmap(Bitmap bitmap){
        // A null bitmap is still posted, but the handler ignores it, so the render keeps its
        // previous bitmap.
        MDLog.i("MMEdiaSDK","post update  bitmap command bmp is " + (bitmap == null ? "null" : "not null"));
        this.bitmap = bitmap;
        sendEmptyMessage(MSG_BITMAP_UPDATE_BMP);
    }

    private ListenerHelper.BitmapRenderStatusListener statusListener;

    public void setStatusListener(ListenerHelper.BitmapRenderStatusListener listener){
        this.statusListener = listener;
    }

    public void postInitBitmap(){
        sendEmptyMessage(MSG_INIT_BITMAP);
    }

    public void postRenderTask(Object extra){
       sendMessage(MSG_RENDER_TARGET,extra);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case MSG_BITMAP_UPDATE_BMP:
                handleUpdateBitmap();
                break;
            // Falls through on purpose, so an init message also runs the render-task callback with
            // that message's obj.
            case MSG_INIT_BITMAP:
                handleInitBitmap();
                // 继续执行 render task
            case MSG_RENDER_TARGET:
                handleRenderTask(msg.obj);
                break;
        }
    }

    protected void handleUpdateBitmap(){
        MDLog.i("MMEdiaSDK","handle update bitmap");
        // Nothing happens without a render or a bitmap.
        if (bitmapRender != null && bitmap != null){
            bitmapRender.setBitmap(bitmap);
        }

    }


    protected void handleInitBitmap(){
        MDLog.i("MMEdiaSDK","handle init bitmap");
        if (statusListener != null){
            statusListener.onInitAllBitmap();
        }
    }


    /**
     * With no listener set, the task is dropped.
     */
    protected void handleRenderTask(Object extra){
        if (statusListener != null){
            statusListener.onWorkInRenderThread(extra);
        }
    }

    @Override
    protected void onRenderStart() {
        super.onRenderStart();
        // The timer starts only after the base class has handled the start.
        startTimer();
    }

    @Override
    protected void onRenderStop() {
        super.onRenderStop();
        stopTimer();
    }

    @Override
    protected void onPause() {
        // A pause stops the timer and resume starts a new one, so no ticks are delivered while
        // paused.
        stopTimer();
    }

    @Override
    protected void onResume() {
        startTimer();
    }

    /**
     * Runs on the Timer's own thread and logs the gap in ms since the previous tick.
     */
    protected void onTimerTick(){
        MDLog.i("MMEdiaSDK","post render target by timer , timer cycle is " + (System.currentTimeMillis() - lastPostTime));
        lastPostTime = System.currentTimeMillis();
        requestRender();
    }

    long lastPostTime = 0;

    public int getRenderMode(){
        return renderMode;
    }


    private Timer timer;

    private void startTimer(){
        // Starts only in timing mode and only when no timer is running. The first tick comes with
        // no delay, and later ticks use fixed-delay scheduling at timerPeriod.
        if (renderMode == RENDER_MODE_TIMING && timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            },0,timerPeriod);
        }
    }


    private void stopTimer(){
        if (timer != null){
            // A cancelled Timer cannot be reused, so the field is cleared and startTimer creates a
            // new one.
            timer.cancel();
            timer = null;
        }
    }
}
