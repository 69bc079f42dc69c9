/*
 * Sets out the contract for a source that is given a URL, configured, seeked, asked for its output
 * formats, and read buffer by buffer through dequeueBuffer, reporting URLs through OutputCallback.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MediaEncoder
{
    public interface OutputCallback
    {
        void onUrl(String url);
    }

    protected OutputCallback listener;

    public void setListener(OutputCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Reports zero unless a subclass overrides it.
     */
    public int getLatency()
    {
        return 0;
    }

    public abstract boolean setSource(String url);

    public abstract boolean configure(MediaFormat format);

    public abstract void seekTo(long second);

    public abstract List<MediaFormat> getOutputFormats();

    public abstract int dequeueBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    public abstract void release();
}
