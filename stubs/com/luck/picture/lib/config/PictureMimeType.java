// Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config): which media the
// picker lists, and the suffix of pictures it saves.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";
    public static final String JPEG = ".jpg";

    private PictureMimeType() {
    }

    public static int ofAll() { return 0; }

    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }
}
