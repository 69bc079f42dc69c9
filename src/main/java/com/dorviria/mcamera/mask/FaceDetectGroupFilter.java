/*
 * Passes each frame's face detection result to every filter of the group that implements the face
 * detection interface.
 */
package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;

/**
 * A group filter that passes each frame's face detection result on to the filters inside it
 * that take one.
 */
public class FaceDetectGroupFilter extends GroupFilter implements FaceDetectInterface {

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // Gathers the initial, inner and terminal filters in that order. The contains checks give
        // a filter that sits in several lists the result only once.
        List<BasicFilter> all = new ArrayList<>(initialFilters);
        for (BasicFilter filter : innerFilters) {
            if (!all.contains(filter)) {
                all.add(filter);
            }
        }
        for (BasicFilter filter : terminalFilters) {
            if (!all.contains(filter)) {
                all.add(filter);
            }
        }
        // Filters without the interface are skipped.
        for (BasicFilter filter : all) {
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
            }
        }
    }
}
