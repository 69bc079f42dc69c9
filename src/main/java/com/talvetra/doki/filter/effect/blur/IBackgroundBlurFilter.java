package com.talvetra.doki.filter.effect.blur;

/**
 * Background blur effects whose blur radius can be set.
 */
public interface IBackgroundBlurFilter {
    void setBlurSize(float blurSize);
}
