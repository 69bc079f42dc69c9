// Stand-in for the Easemob IM SDK: the content of a message (text, image, voice, video, location,
// file). Bodies are written to a Parcel with their message.
package com.hyphenate.chat;

import android.os.Parcel;

public abstract class EMMessageBody {
    abstract void writeTo(Parcel out);

    static EMMessageBody readFrom(Parcel in) {
        String kind = in.readString();
        if (kind == null) return null;
        switch (kind) {
            case "txt": return new EMTextMessageBody(in.readString());
            case "image": return new EMImageMessageBody(in.readString());
            case "voice": { String url = in.readString(); return new EMVoiceMessageBody(url, in.readInt()); }
            case "video": { String url = in.readString(); String thumb = in.readString(); return new EMVideoMessageBody(url, thumb, in.readInt()); }
            case "location": { double lat = in.readDouble(); double lng = in.readDouble(); return new EMLocationMessageBody(in.readString(), lat, lng); }
            default: return new EMNormalFileMessageBody(in.readString());
        }
    }
}
