package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.MStickerActions;

/**
 * Base of the sticker filters: keeps the frame's face result and the play-status listener. With
 * no sticker loaded the frame passes unchanged.
 */
public class StickerAdjustFilter extends BasicFilter implements FaceDetectInterface {
    protected volatile MMCVInfo mmcvInfo;
    protected MStickerActions.onPlayStatusListener playStatusListener;

    public void setplayStatusListener(MStickerActions.onPlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }
}
