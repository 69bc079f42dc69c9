// Stand-in for the Easemob IM SDK: text content of a message.
package com.hyphenate.chat;

import android.os.Parcel;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void writeTo(Parcel out) {
        out.writeString("txt");
        out.writeString(message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
