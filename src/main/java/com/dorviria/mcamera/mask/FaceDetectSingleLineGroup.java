package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Filters chained in one line, first to last, with the last one feeding the group's targets.
 * Filters can be added at the end and taken out anywhere while frames run; face detection results
 * go to every filter of the line that takes them.
 */
public class FaceDetectSingleLineGroup extends FaceDetectGroupFilter {
    protected final List<BasicFilter> lineFilters = new CopyOnWriteArrayList<>();

    public FaceDetectSingleLineGroup(List<BasicFilter> filters) {
        if (filters != null) {
            for (BasicFilter filter : filters) {
                addEndFilter(filter);
            }
        }
    }

    public List<BasicFilter> getLineFilters() {
        return lineFilters;
    }

    /** Appends a filter after the current last one; a filter already in the line is ignored. */
    public void addEndFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filter == null || lineFilters.contains(filter)) {
                return;
            }
            filter.clearTarget();
            if (lineFilters.isEmpty()) {
                registerInitialFilter(filter);
            } else {
                BasicFilter last = lineFilters.get(lineFilters.size() - 1);
                last.removeTarget(this);
                removeTerminalFilter(last);
                if (lineFilters.size() > 1) {
                    registerFilter(last);
                }
                last.addTarget(filter);
            }
            filter.addTarget(this);
            registerTerminalFilter(filter);
            lineFilters.add(filter);
        }
    }

    /** Takes a filter out and joins its neighbours; the filter itself is not destroyed. */
    public void removeFilterFromLine(BasicFilter filter) {
        synchronized (getLockObject()) {
            int index = lineFilters.indexOf(filter);
            if (index < 0) {
                return;
            }
            BasicFilter previous = index > 0 ? lineFilters.get(index - 1) : null;
            BasicFilter next = index < lineFilters.size() - 1 ? lineFilters.get(index + 1) : null;
            filter.clearTarget();
            removeInitialFilter(filter);
            removeFilter(filter);
            removeTerminalFilter(filter);
            if (previous != null) {
                previous.removeTarget(filter);
            }
            if (previous == null && next != null) {
                removeFilter(next);
                registerInitialFilter(next);
            } else if (previous != null && next == null) {
                removeFilter(previous);
                registerTerminalFilter(previous);
                previous.addTarget(this);
            } else if (previous != null) {
                previous.addTarget(next);
            }
            lineFilters.remove(filter);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        for (BasicFilter filter : lineFilters) {
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        lineFilters.clear();
    }
}
