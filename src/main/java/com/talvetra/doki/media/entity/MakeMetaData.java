/*
 * Plain public fields with no logic. Parameters and BlendParameter nest as the parameters object
 * and as the entries of its blendParameters list.
 */
package com.talvetra.doki.media.entity;

import java.util.List;

/**
 * The metadata.json of a makeup layer folder.
 */
public class MakeMetaData {
    public String type;
    public List<String> resourceNames;
    public Parameters parameters;

    public static class Parameters {
        public String landmarksType;
        public String blendMode;
        public List<String> blendModes;
        public List<BlendParameter> blendParameters;
        public String maskType;
        public boolean highLighted;
        public float[] maskRegion;
    }

    public static class BlendParameter {
        public String type;
    }
}
