package project.android.imageprocessing.filter;

import project.android.imageprocessing.model.FilterOptions;

/**
 * A group filter that carries the options of the effect it renders.
 */
public class BasicGroupEffectFilter extends GroupFilter {
    protected FilterOptions mOptions;

    public void setFilterOptions(FilterOptions options) {
        mOptions = options;
    }

    public FilterOptions getFilterOptions() {
        return mOptions;
    }
}
