package com.mm.beauty.group

/**
 * 面部 Filter Group 的标记接口。
 */
public interface FaceDetectGroupMarker {

}
