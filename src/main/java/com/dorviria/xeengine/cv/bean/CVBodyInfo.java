/*
 * Plain data holder for body joints, each a 2D point with a score.
 */
package com.dorviria.xeengine.cv.bean;

import java.util.List;

public class CVBodyInfo {
    public List<Joint> joints;

    public static class Joint{
        public float x;
        public float y;
        public float score;
    }
}
