/*
 * Wraps one hair-colorizing filter as a group whose only stage is both entry and exit, routing its
 * output back to this group and passing face-detection info on to it.
 */
package com.talvetra.doki.filter.effect.shinehair;

import android.os.Environment;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;

public class CXShineHairEffectFilter extends GroupFilter implements FaceDetectInterface {

    private HairColorizedFilter mHairColorizedFilter;
    public CXShineHairEffectFilter() {
        mHairColorizedFilter = new HairColorizedFilter();
        registerInitialFilter(mHairColorizedFilter);
        registerTerminalFilter(mHairColorizedFilter);
        mHairColorizedFilter.addTarget(this);

        // The image is not read here; the inner filter loads it on its next frame, and only if the
        // file exists by then.
        String texturePath = Environment.getExternalStorageDirectory() + "/android/data/com.talvetra.camerax/files/effect/shine_hair/180/1.jpg";
        mHairColorizedFilter.changeOverlayTexturePath(texturePath);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        mHairColorizedFilter.setMMCVInfo(mmcvInfo);
    }
}
