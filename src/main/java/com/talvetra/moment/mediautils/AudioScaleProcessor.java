/*
 * Changes the playback speed of PCM audio frames, either by time range in process or by a
 * caller-given factor in processAtSpeed, and restamps each output frame's presentation time in
 * microseconds from a running sample count. Both paths share the same lock, sample counter, output
 * buffer and resampler. start must run first because it creates the resampler that does the
 * scaling. setAudioFormat must also run first, so that byte counts can be turned into sample
 * counts.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.nio.ByteBuffer;
import java.util.List;

public class AudioScaleProcessor extends FrameFilter
{
    private String tag = "AudioScaleProcessor";
    private List<TimeRangeScale> timeRanges;
    private float speed = 1f;
    private int sampleCount = 0;

    AudioResampleUtils resampler;
    private ByteBuffer outBuffer;
    private int bytesPerFrame = 0;

    @Override
    public void setAudioFormat(int sampleRate, int channels, int bitDepth)
    {
        super.setAudioFormat(sampleRate, channels, bitDepth);
        // Bytes per sample frame across all channels, for example 2 channels at 16 bits gives 4;
        // it converts output byte sizes into sample counts for the timestamps.
        bytesPerFrame = channels * 1 * bitDepth / 8;
    }

    /**
     * Guards the resampler, timeRanges, sampleCount and outBuffer, which start, setTimeRanges,
     * setSpeed2, process, processAtSpeed and reset all touch.
     */
    private Object lock = new Object();

    @Override
    public boolean start()
    {
        synchronized (lock){
            // Creates the resampler once from the current format; later calls keep it, so a format
            // set after the first start does not reach it.
            if (resampler == null){
                resampler = new AudioResampleUtils();
                resampler.initScaleInfo(sampleRate, channels, bitDepth);
            }
            return true;
        }
    }

    public void release()
    {

    }

    public void setTimeRanges(List<TimeRangeScale> val){
        synchronized (lock){
            // New ranges restart the timestamp count, so output after this call is stamped from
            // zero again.
            sampleCount = 0;
            timeRanges = val;
        }
    }

    public void setSpeed2(float speed){
        synchronized (lock){
            // Only a list of exactly one range is changed; with zero or several ranges the call
            // does nothing.
            if (timeRanges != null && timeRanges.size() == 1)
                timeRanges.get(0).setSpeed(speed);
        }
    }

    @Override
    public PacketData process(PacketData inFrame, int len, long torrentEndTime)
    {
        synchronized (lock){
            // The speed field stays 1 in this class, so a frame outside every range is handled at
            // normal speed.
            float dealspeed = speed;
            // Without ranges the frame is returned untouched: its timestamp is not rewritten and
            // sampleCount does not advance.
            if (timeRanges == null && speed == 1f){
                return inFrame;
            }

            // use the speed of the first time range containing this timestamp
            for (int i = 0; timeRanges != null && timeRanges.size() > 0 && i < timeRanges.size(); i++){
                TimeRangeScale spTime = timeRanges.get(i);
                // Range bounds are multiplied by 1000 to match the units of torrentEndTime, and
                // both ends are inclusive; the resampler gets the reciprocal, so speed 2 becomes
                // 0.5.
                if (torrentEndTime >= spTime.getStart() * 1000L && torrentEndTime <= spTime.getEnd() * 1000L){
                    dealspeed = 1f / spTime.getSpeed();
                    break;
                }

            }

            ByteBuffer data = inFrame.getFrameBuffer();
            // At normal speed the bytes pass through but still get a timestamp, e.g. 44100 samples
            // counted at 44100 Hz gives 1,000,000.
            if (dealspeed == 1) {
                data.position(0);
                int validsize = inFrame.getFrameBufferInfo().size;
                long curPts = (long)(sampleCount * 1.0 / sampleRate * (1000 * 1000));
                sampleCount += validsize / bytesPerFrame;
                inFrame.setBuffInfo(validsize, 0, 0, curPts, 0);
                return inFrame;
            }

            // The output buffer holds eight times the input length and is reused, growing only
            // when a longer input arrives.
            if (outBuffer == null || len * 8 > outBuffer.capacity()){
                outBuffer = ByteBuffer.allocate(len * 8);
            }

            // A result of zero or less means no scaled bytes were produced for this call, so null
            // is returned.
            int nn = resampler.scalePcmData(data, len, dealspeed, outBuffer);
            if (nn > 0){
                // Copies the scaled bytes into a fresh buffer so the frame does not share
                // outBuffer, which the next call overwrites.
                ByteBuffer outdata = ByteBuffer.allocate(nn);
                outBuffer.get(outdata.array());
                outBuffer.position(0);
                outdata.position(0);

                // The timestamp is taken before this chunk's samples are added, so it marks the
                // chunk's first sample, e.g. 1000 samples at 8000 Hz gives 125000.
                long curPts = (long)(sampleCount * 1.0 / sampleRate * (1000 * 1000));
                inFrame.setFrameBuffer(outdata);
                inFrame.setBuffInfo(nn, 0, 0, curPts, 0);
                sampleCount += nn / bytesPerFrame;
                return inFrame;
            }else {
                return null;
            }
        }
    }

    /**
     * Works like process but takes the speed from the caller and ignores timeRanges, while sharing
     * sampleCount so timestamps run on from either path.
     */
    public PacketData processAtSpeed(PacketData inData, float speed){
        synchronized (lock){
            if (inData == null || inData.getFrameBufferInfo() == null){
                return null;
            }

            int inSize = inData.getFrameBufferInfo().size;

            float dealSpeed = 1 / speed;
            ByteBuffer inBuffer = inData.getFrameBuffer();
            if (dealSpeed == 1) {
                inBuffer.position(0);
                int validsize = inData.getFrameBufferInfo().size;
                long curPts = (long)(sampleCount * 1.0 / sampleRate * (1000 * 1000));
                sampleCount += validsize / bytesPerFrame;
                inData.setBuffInfo(validsize, 0, 0, curPts, 0);
                return inData;
            }

            if (outBuffer == null || inSize * 8 > outBuffer.capacity()){
                outBuffer = ByteBuffer.allocate(inSize * 8);
            }

            int nn = resampler.scalePcmData(inBuffer, inSize, dealSpeed, outBuffer);
            if (nn > 0){
                ByteBuffer outdata = ByteBuffer.allocate(nn);
                outBuffer.get(outdata.array());
                outBuffer.position(0);
                outdata.position(0);

                long curPts = (long)(sampleCount * 1.0 / sampleRate * (1000 * 1000));
                inData.setFrameBuffer(outdata);
                inData.setBuffInfo(nn, 0, 0, curPts, 0);
                sampleCount += nn / bytesPerFrame;
                return inData;
            }else {
                return null;
            }
        }

    }

    @Override
    public boolean reset() {
        synchronized (lock){
            sampleCount = 0;
        }
        return super.reset();
    }
}
