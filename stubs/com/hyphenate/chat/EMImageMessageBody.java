// Stand-in for the Easemob IM SDK: an image file sent in a message.
package com.hyphenate.chat;

import android.os.Parcel;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    @Override
    void writeTo(Parcel out) {
        out.writeString("image");
        out.writeString(getLocalUrl());
    }
}
