/*
 * Integer codes for detector types, kept in one interface whose fields are implicitly public
 * static final, plus an annotation with no members that exists only in source.
 */
package com.talvetra.cvcenter.constances;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DetectorConstance {

    int DETECTOR_TYPE_FACE = 1;
    int DETECTOR_TYPE_OBJECT = 2;
    int DETECTOR_TYPE_SEGMENT = 3;
    int DETECTOR_TYPE_BARENESS = 4;
    int DETECTOR_TYPE_BODYJOINT = 5;
    int DETECTOR_TYPE_BODYJOINT_GENERAL = 6;

    int DETECTOR_TYPE_FACERIGV3 = 9;
    int DETECTOR_TYPE_HANDGESTURE = 10;
    int DETECTOR_TYPE_FACE_QUALITY = 11;
    int DETECTOR_TYPE_FACE_137 = 12;
    int DETECTOR_TYPE_FACE_LIVE = 13;
    int DETECTOR_TYPE_FACE_SEGMENT = 14;
    int DETECTOR_TYPE_FACE_240 = 15;
    int DETECTOR_TYPE_FACE_SMALL_FD = 16;

    /**
     * SOURCE retention drops this marker at compile time, so reflection cannot read it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DetectorType {
    }

}
