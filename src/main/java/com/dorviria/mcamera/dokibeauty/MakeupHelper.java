/*
 * Scans a resource directory and turns each subdirectory into a makeup layer described by its
 * `metadata.json`. The layers are handed to the shared filter config at strength 100. `layerList`
 * keeps the last parsed layers so `setMakeUpStrength` can reapply them at another strength; it
 * stays null until a parse finds a readable directory.
 */
package com.dorviria.mcamera.dokibeauty;

import com.core.glcore.util.FileUtil;
import com.core.glcore.util.JsonUtil;
import com.galravan.mdlog.MDLog;
import com.talvetra.doki.media.FilterConfigHelper;
import com.talvetra.doki.media.entity.MakeMetaData;
import com.talvetra.doki.media.entity.MakeupLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeupHelper {
    private static ArrayList<MakeupLayer> layerList=null;

    public static void parseMakeupResources(String resourcePath) {
        File fileroots = new File(resourcePath);
        File[] files = fileroots.listFiles();

        // `listFiles` returns null when the path is not a readable directory; the earlier
        // `layerList` is then left untouched.
        if (files == null) {
            MDLog.e("makeup","The makeup file is null !!!");
            return;
        }

        List<String> resources = new ArrayList<String>();

        for (int i = 0; i < files.length; ++i) {
            // Plain files in the root are ignored; only subdirectories become layers.
            if (files[i].isDirectory()) {
                resources.add(files[i].getAbsolutePath());
            }
        }

        layerList = new ArrayList<MakeupLayer>();
        for (int i = 0; i < resources.size(); ++i) {
            String res = (String)resources.get(i);
            // The id is the absolute path and the layer path adds a trailing slash, e.g. id
            // "/res/lip" with path "/res/lip/".
            String rid = res;
            res = res + "/";
            MakeupLayer makeup = buildMakeupLayer(rid, res);
            layerList.add(makeup);
            MDLog.e("MMEdiaSDK","build make resouce id = "+res);
        }
        MDLog.e("MMEdiaSDK","chage bueautyMake layerList size is "+layerList.size());
        FilterConfigHelper.getInstance().changeBeautyMakeup(layerList,100);

    }


    public static void setMakeUpStrength(int strength){
        // Reuses the layers from the last parse, so this depends on `parseMakeupResources` having
        // run first.
        FilterConfigHelper.getInstance().changeBeautyMakeup(layerList,strength);
    }



    private static MakeupLayer buildMakeupLayer(String rid, String buidPath) {
        MakeupLayer makeup = new MakeupLayer();
        makeup.setId(rid);
        makeup.setPath(buidPath);
        File fileMeta = new File(buidPath, "metadata.json");
        String configString = FileUtil.readString(fileMeta);
        MakeMetaData makeMeta = (MakeMetaData) JsonUtil.getInstance().fromJson(configString, MakeMetaData.class);
        makeup.setMetaData(makeMeta);
        // Every layer gets the same fixed maximum of 0.5, whatever its metadata says.
        makeup.setMaxValue(0.5f);

        return makeup;
    }


    public static void clearMakeupLayer(){
        FilterConfigHelper.getInstance().clearMakeupLayer();
    }

    public static void destroyMakeResource(){
        FilterConfigHelper.getInstance().destroy();
    }

}
