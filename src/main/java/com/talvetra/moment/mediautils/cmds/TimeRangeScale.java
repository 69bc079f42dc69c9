package com.talvetra.moment.mediautils.cmds;

/**
 * A stretch of the timeline, from start to end in milliseconds (both inclusive), played at a
 * speed (2 = twice as fast).
 */
public class TimeRangeScale {
    private final long start;
    private final long end;
    private float speed;

    public TimeRangeScale(long start, long end, float speed) {
        this.start = start;
        this.end = end;
        this.speed = speed;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
