// Part of the PictureSelector 2.x stand-in (com.luck.picture.lib.config): the settings of the
// current pick, kept from the builder chain until the picking screen has answered.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig current = new PictureSelectionConfig();

    public int chooseMode = PictureMimeType.ofAll();
    public boolean camera;
    public ImageEngine imageEngine;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    public boolean isCamera = true;
    public boolean isCompress;
    /** Files up to this many KB are not compressed. */
    public int minimumCompressSize = 100;
    public String suffixType = PictureMimeType.JPEG;
    public int videoMaxSecond;

    public static PictureSelectionConfig getInstance() {
        return current;
    }

    public static PictureSelectionConfig newInstance() {
        current = new PictureSelectionConfig();
        return current;
    }
}
