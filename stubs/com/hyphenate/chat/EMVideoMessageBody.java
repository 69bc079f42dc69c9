// Stand-in for the Easemob IM SDK: a video file, its thumbnail and its length in seconds.
package com.hyphenate.chat;

import android.os.Parcel;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        super(localUrl);
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    void writeTo(Parcel out) {
        out.writeString("video");
        out.writeString(getLocalUrl());
        out.writeString(localThumb);
        out.writeInt(duration);
    }
}
