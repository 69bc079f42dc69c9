// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the builder
// chain of a pick. Settings about cropping, previews, sounds, animation and thumbnail sizes are
// accepted and have no effect here (the stand-in neither crops nor previews).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    private final Activity activity;
    private final PictureSelectionConfig config;

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        this.activity = activity;
        this.config = PictureSelectionConfig.newInstance();
        config.chooseMode = chooseMode;
        config.camera = camera;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) { config.imageEngine = engine; return this; }

    public PictureSelectionModel selectionMode(int mode) { config.selectionMode = mode; return this; }

    public PictureSelectionModel maxSelectNum(int n) { config.maxSelectNum = n; return this; }

    public PictureSelectionModel minSelectNum(int n) { config.minSelectNum = n; return this; }

    public PictureSelectionModel imageSpanCount(int n) { config.imageSpanCount = n; return this; }

    public PictureSelectionModel isCamera(boolean b) { config.isCamera = b; return this; }

    public PictureSelectionModel compress(boolean b) { config.isCompress = b; return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { config.minimumCompressSize = kb; return this; }

    public PictureSelectionModel imageFormat(String suffix) { config.suffixType = suffix; return this; }

    public PictureSelectionModel videoMaxSecond(int s) { config.videoMaxSecond = s; return this; }

    public PictureSelectionModel synOrAsy(boolean b) { return this; }

    public PictureSelectionModel enableCrop(boolean b) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }

    public PictureSelectionModel showCropFrame(boolean b) { return this; }

    public PictureSelectionModel showCropGrid(boolean b) { return this; }

    public PictureSelectionModel hideBottomControls(boolean b) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }

    public PictureSelectionModel previewImage(boolean b) { return this; }

    public PictureSelectionModel previewVideo(boolean b) { return this; }

    public PictureSelectionModel previewEggs(boolean b) { return this; }

    public PictureSelectionModel isZoomAnim(boolean b) { return this; }

    public PictureSelectionModel isGif(boolean b) { return this; }

    public PictureSelectionModel openClickSound(boolean b) { return this; }

    public PictureSelectionModel isDragFrame(boolean b) { return this; }

    /** Opens the picking screen; its answer reaches the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
    }
}
