// Stand-in for the Easemob IM SDK: any other file sent in a message.
package com.hyphenate.chat;

import android.os.Parcel;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(String localUrl) {
        super(localUrl);
    }

    @Override
    void writeTo(Parcel out) {
        out.writeString("file");
        out.writeString(getLocalUrl());
    }
}
