package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A preset colour filter read from a folder: its name, the lookup image and manifest found there
 * and the processing steps it is made of.
 */
public class MMPresetFilter {
    public String mFilterName;
    public String lookupUrl;
    public String manifestUrl;
    public boolean isFilterFileExist;
    public List<ProcessUnit> processUnits = new ArrayList<>();

    public MMPresetFilter(Context context) {
    }

    /** One processing step: its type ("lookup") and the file it uses. */
    public static class ProcessUnit {
        public static final String TYPE_LOOKUP = "lookup";

        public final String type;
        public final String path;

        public ProcessUnit(String type, String path) {
            this.type = type;
            this.path = path;
        }
    }
}
