package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import com.dorviria.mcamera.mask.NormalFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;

/**
 * Turns the processing steps of a preset filter into filters, in order. Steps of an unknown type
 * are skipped; with no usable step the list holds one filter that copies its input.
 */
public class MMFilter {

    public static List<BasicFilter> getFilterGroupByUnits(List<MMPresetFilter.ProcessUnit> units, Context context) {
        List<BasicFilter> filters = new ArrayList<>();
        if (units != null) {
            for (MMPresetFilter.ProcessUnit unit : units) {
                if (MMPresetFilter.ProcessUnit.TYPE_LOOKUP.equals(unit.type)) {
                    LookupFilter lookupFilter = new LookupFilter();
                    lookupFilter.setResourcesPath(unit.path);
                    filters.add(lookupFilter);
                }
            }
        }
        if (filters.isEmpty()) {
            filters.add(new NormalFilter());
        }
        return filters;
    }
}
