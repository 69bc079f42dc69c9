package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import com.core.glcore.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Reads the processing steps of a preset filter folder. A manifest.json lists them as
 * {"units": [{"type": "lookup", "path": "lookup.png"}, ...]} with paths relative to the folder;
 * without a manifest a lookup.png alone makes a single lookup step.
 */
public class MMPresetFilterStore {

    public static void generateFilter(Context context, File dir, MMPresetFilter filter) {
        filter.processUnits.clear();
        File manifest = new File(dir, "manifest.json");
        if (manifest.exists()) {
            String text = FileUtil.readStr(manifest);
            try {
                JSONArray units = new JSONObject(text == null ? "" : text).optJSONArray("units");
                if (units != null) {
                    for (int i = 0; i < units.length(); i++) {
                        JSONObject unit = units.optJSONObject(i);
                        if (unit == null) {
                            continue;
                        }
                        String path = unit.optString("path", "");
                        filter.processUnits.add(new MMPresetFilter.ProcessUnit(unit.optString("type", ""),
                                path.isEmpty() ? "" : new File(dir, path).getPath()));
                    }
                }
            } catch (JSONException e) {
                filter.processUnits.clear();
            }
        }
        if (filter.processUnits.isEmpty()) {
            File lookup = new File(dir, "lookup.png");
            if (lookup.exists()) {
                filter.processUnits.add(new MMPresetFilter.ProcessUnit(MMPresetFilter.ProcessUnit.TYPE_LOOKUP, lookup.getPath()));
            }
        }
        filter.isFilterFileExist = !filter.processUnits.isEmpty();
    }
}
