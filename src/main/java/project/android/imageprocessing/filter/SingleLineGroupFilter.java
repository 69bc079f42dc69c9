/*
 * Wires a list of filters into one linear chain inside a group: each filter feeds the next, the
 * first receives the group's input and the last feeds the group. Filters that implement
 * LookUpIntensityInterface are collected while wiring, so one setIntensity call reaches all of
 * them. An empty list leaves the group unwired.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.processing.LookUpIntensityInterface;

public class SingleLineGroupFilter extends GroupFilter {
    private List<BasicFilter> mFilters;
    private List<LookUpIntensityInterface> mLookUpFilters;

    public SingleLineGroupFilter(List<BasicFilter> filters) {
        mLookUpFilters = new ArrayList<>();
        this.mFilters = filters;
        if (filters.size() > 0) {
            BasicFilter firstFilter = filters.get(0);
            BasicFilter lastFilter = filters.get(filters.size() - 1);
            registerInitialFilter(firstFilter);
            BasicFilter preFilter = null;
            for (int i = 0; i <= filters.size() - 1; i++) {
                BasicFilter curFilter = filters.get(i);
                // This drops any existing downstream links, so each filter feeds only its
                // successor in this chain.
                curFilter.getTargets().clear();
                if (preFilter != null) {
                    preFilter.addTarget(filters.get(i));
                }
                // Only middle positions are registered here; the first and last filters are
                // registered separately. With a one-element list, that single filter is both
                // initial and terminal.
                if (i > 0 && i < filters.size() - 1) {
                    registerFilter(curFilter);
                }
                preFilter = filters.get(i);

                if (curFilter instanceof LookUpIntensityInterface) {
                    mLookUpFilters.add((LookUpIntensityInterface) curFilter);
                }
            }
            // The last filter outputs to the group itself, which then forwards to the group's
            // targets.
            lastFilter.addTarget(this);
            registerTerminalFilter(lastFilter);
        }

    }

    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    /**
     * This applies the same intensity to every collected lookup filter in list order; with none
     * collected, it does nothing.
     */
    public synchronized void setIntensity(float intensity) {
        if (mLookUpFilters != null && mLookUpFilters.size() > 0) {
            for (int i = 0; i < mLookUpFilters.size(); i++) {
                mLookUpFilters.get(i).setIntensity(intensity);
            }
        }
    }
}
