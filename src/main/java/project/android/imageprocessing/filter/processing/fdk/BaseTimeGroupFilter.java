package project.android.imageprocessing.filter.processing.fdk;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * A group filter driven by the play time of the video: the time is kept and passed on to the
 * inner filters that follow it.
 */
public class BaseTimeGroupFilter extends GroupFilter implements IVideoTrackTime {
    protected volatile long timeStamp;

    @Override
    public void setTimeStamp(long time) {
        timeStamp = time;
        for (BasicFilter filter : initialFilters) {
            if (filter instanceof IVideoTrackTime) {
                ((IVideoTrackTime) filter).setTimeStamp(time);
            }
        }
        for (BasicFilter filter : innerFilters) {
            if (filter instanceof IVideoTrackTime) {
                ((IVideoTrackTime) filter).setTimeStamp(time);
            }
        }
        for (BasicFilter filter : terminalFilters) {
            if (filter instanceof IVideoTrackTime) {
                ((IVideoTrackTime) filter).setTimeStamp(time);
            }
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
