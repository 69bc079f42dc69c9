/*
 * Base for media processors that holds audio settings, video settings, offset and rotation, output
 * URL, sink and listener for subclasses to read in start, feed, drain and stop. The setters only
 * store values, and processing starts disabled.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

import java.security.InvalidParameterException;

public abstract class MediaProcessor
{
	protected boolean enabled = false;
	OutputSink sink;
	MediaListener listener;
	String outputUrl = null;
	int channels;
	int bitDepth;
	int sampleRate;
	int bitRate;
    int width;
    int height;
    int frameRate;
	int offsetX;
	int offsetY;
	int rotation;

	/**
	 * Package-private, so only subclasses in this package can be built.
	 */
	MediaProcessor()
	{}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public abstract void start();

	public abstract void feed(PacketData frame);

	public abstract boolean isReady();

	public abstract void stop();

	public abstract void drain(PacketData data);

	public void setOutputUrl(String val)
	{
		// The value is stored before the check, so a null argument is kept in outputUrl and the
		// exception is still thrown.
		this.outputUrl = val;
		if (this.outputUrl == null)
			throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
	}

	public void setListener(MediaListener listener)
	{
		this.listener = listener;
	}

	public void setSink(OutputSink sink)
	{
		this.sink = sink;
	}

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

	public void setFormat(int channels, int bitDepth, int sampleRate, int bitRate)
	{
		this.channels = channels;
		this.bitDepth = bitDepth;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	/**
	 * OutputSink and MediaListener declare no methods, so any implementation satisfies them.
	 */
	public interface OutputSink
	{}

	public void setOffset(int offsetX, int offsetY, int rotation)
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.rotation = rotation;
	}

	public interface MediaListener
	{
    }
}
