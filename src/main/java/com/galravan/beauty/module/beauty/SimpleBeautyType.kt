/*
 * Lists the basic beauty adjustments, each with its own fixed lowercase string key in type.
 */
package com.galravan.beauty.module.beauty

/**
 * 基础美颜
 */
enum class SimpleBeautyType(val type: String) {

    SKIN_WHITENING("skin_whitening"),        //美白

    SKIN_SMOOTH("skin_smooth"),              //磨皮

    BIG_EYE("big_eye"),                      //大眼

    THIN_FACE("thin_face"),                  //瘦脸

    RUDDY("ruddy"),                          //红润

    /**
     * JAW_SHAPE through SHORTEN_FACE are the five contour adjustments, numbered 1 to 5 in their
     * comments.
     */
    JAW_SHAPE("jaw_shape"),                  //下颌（轮廓调整1）

    FACE_WIDTH("face_width"),                //脸宽（轮廓调整2）

    CHIN_LENGTH("chin_length"),              //下巴（轮廓调整3）

    FOREHEAD("forehead"),                    //前额（轮廓调整4）

    SHORTEN_FACE("shorten_face"),            //短脸（轮廓调整5）

    /**
     * EYE_TILT and EYE_DISTANCE are eye adjustments 1 and 2, while EYE_HEIGHT is listed on its own
     * at the end.
     */
    EYE_TILT("eye_tilt"),                    //眼睛角度（眼睛调整1）

    EYE_DISTANCE("eye_distance"),            //左右眼距离（眼睛调整2）

    /**
     * The five nose adjustments run in order from NOSE_LIFT to NOSE_TIP_SIZE.
     */
    NOSE_LIFT("nose_lift"),                  //鼻头高度（鼻子调整1）

    NOSE_SIZE("nose_size"),                  //鼻翼大小（鼻子调整2）

    NOSE_WIDTH("nose_width"),                //鼻子宽度（鼻子调整3）

    NOSE_RIDGE_WIDTH("nose_ridge_width"),    //鼻梁宽度（鼻子调整4）

    NOSE_TIP_SIZE("nose_tip_size"),          //鼻头大小（鼻子调整5）

    LIP_THICKNESS("lip_thickness"),          //嘴唇厚度（嘴唇调整1）

    MOUTH_SIZE("mouth_size"),                //嘴巴大小（嘴唇调整2）

    EYE_HEIGHT("eye_height"),                //眼睛高度
}
