package project.android.imageprocessing.filter;

/**
 * Filters told the presentation time of the frame about to be drawn.
 */
public interface OnUpdateFrameTimestamp {
    void updateFrameTimestamp(long currentPresentationTimeUs);
}
