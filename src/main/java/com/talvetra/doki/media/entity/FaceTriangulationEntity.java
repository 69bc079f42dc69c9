package com.talvetra.doki.media.entity;

/**
 * A face mesh read from JSON: the landmark index of every triangle corner, how many landmarks the
 * set has (the offset of the y values) and the landmarks of the left, right and bottom edges.
 */
public class FaceTriangulationEntity {
    public short[] indexes;
    public int landmarks;
    public int left;
    public int right;
    public int bottom;
    /** Triangles of the lips, by triangle number. */
    public short[] lips;
    /** Pairs of landmark indices between which the lips are sampled. */
    public short[] lipsSample;
    /** Pairs of landmark indices between which the eyes are sampled. */
    public short[] eyesSamplePoint;

    public short[] getIndexes() {
        return indexes;
    }

    public int getLandmarks() {
        return landmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
