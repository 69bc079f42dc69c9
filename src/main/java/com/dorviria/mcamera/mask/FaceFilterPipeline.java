package com.dorviria.mcamera.mask;

import com.core.glcore.cv.MMCVInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * A fixed chain of face filters built once by the subclass (first to last, the last feeding the
 * pipeline's targets). The frame's face result is kept for the subclass, which decides which
 * filters receive it.
 */
public class FaceFilterPipeline extends FaceDetectGroupFilter {
    private final List<BasicFilter> pipelineFilters = new CopyOnWriteArrayList<>();
    protected volatile MMCVInfo mmcvInfo;

    public FaceFilterPipeline() {
    }

    /** Chains the filters in list order; an empty list leaves the pipeline without filters. */
    protected void constructGroupFilter(List<BasicFilter> filters) {
        List<BasicFilter> chain = new ArrayList<>(filters);
        int size = chain.size();
        if (size == 0) {
            return;
        }
        registerInitialFilter(chain.get(0));
        for (int i = 0; i < size; i++) {
            BasicFilter filter = chain.get(i);
            filter.clearTarget();
            if (i > 0) {
                chain.get(i - 1).addTarget(filter);
            }
            if (i > 0 && i < size - 1) {
                registerFilter(filter);
            }
        }
        chain.get(size - 1).addTarget(this);
        registerTerminalFilter(chain.get(size - 1));
        pipelineFilters.addAll(chain);
    }

    /** The filters of the chain, in order. */
    public List<BasicFilter> getFilters() {
        return pipelineFilters;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    @Override
    public void destroy() {
        super.destroy();
        pipelineFilters.clear();
    }
}
