// Stand-in for the Easemob IM SDK: a recorded voice file and its length in seconds.
package com.hyphenate.chat;

import android.os.Parcel;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    void writeTo(Parcel out) {
        out.writeString("voice");
        out.writeString(getLocalUrl());
        out.writeInt(length);
    }
}
