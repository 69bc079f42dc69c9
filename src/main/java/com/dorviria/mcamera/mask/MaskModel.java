package com.dorviria.mcamera.mask;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker mask package as loaded: its model type (6 = gesture mask), its face warp type
 * (0 = none) and its distortions.
 */
public class MaskModel {
    private int modelType;
    private int wrapType;
    private List<Distortion> distortionList = new ArrayList<>();

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getWrapType() {
        return wrapType;
    }

    public void setWrapType(int wrapType) {
        this.wrapType = wrapType;
    }

    public List<Distortion> getDistortionList() {
        return distortionList;
    }

    public void setDistortionList(List<Distortion> distortionList) {
        this.distortionList = distortionList;
    }

    /** One face distortion of a mask and what starts it (0 = always on). */
    public static class Distortion {
        private int triggerType;

        public int getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(int triggerType) {
            this.triggerType = triggerType;
        }
    }
}
