package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.FaceDetectInterface;

/**
 * Background blur effects: they take the frame's face (segmentation) result, and their blur
 * radius can be set.
 */
public interface IBackgroundBlurFilter extends FaceDetectInterface {
    void setBlurSize(float blurSize);
}
