package project.android.imageprocessing.inter;

/**
 * Filters whose output depends on the play time of the video being processed.
 */
public interface IVideoTrackTime {
    void setTimeStamp(long time);
}
