/*
 * Serializable value holder for one recorded video piece: its file path, a name, a duration and a
 * playback speed, each with a plain getter and setter that accept any value.
 */
package com.talvetra.moment.model;

import java.io.Serializable;

/**
 * 视频片段
 */
public class VideoFragment implements Serializable {

    private String videoPath = null;
    private String fragmentName = null;
    private long fragmentDuration = 0L;
    /**
     * Defaults to 1.0f, so a fragment whose speed is never set reports normal speed.
     */
    private float speed = 1.0f;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String name) {
        fragmentName = name;
    }

    public long getDuration() {
        return fragmentDuration;
    }

    public void setDuration(long duration) {
        this.fragmentDuration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
