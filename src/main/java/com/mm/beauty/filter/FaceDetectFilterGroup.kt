/*
 * Single-line face-detect filter group that carries the FaceDetectGroupMarker type.
 * addFilterToGroup appends a filter to the end of the group through addEndFilter.
 */
package com.mm.beauty.filter

import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup
import com.mm.beauty.group.FaceDetectGroupMarker
import project.android.imageprocessing.filter.BasicFilter

public class FaceDetectFilterGroup(filters: List<BasicFilter>) : FaceDetectSingleLineGroup(filters), FaceDetectGroupMarker {

    fun addFilterToGroup(filter: BasicFilter) {
        addEndFilter(filter)
    }
}
