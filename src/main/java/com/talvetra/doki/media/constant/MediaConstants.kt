/*
 * Holds shared string keys, asset paths, MIME types, default numeric values and aspect ratios for
 * the media code in one singleton object, plus getSize, which derives a size from a width, a
 * height and an aspect ratio. Plain vals are set once, when the object is first used. The two vars
 * are shared mutable state, so an assignment anywhere changes the value for every reader.
 */
package com.talvetra.doki.media.constant

import com.talvetra.doki.media.utils.AspectRatio
import com.talvetra.doki.media.utils.Size

object MediaConstants {
    /**
     * These three are const, so their text is copied into calling code at compile time. The other
     * entries are read from the object at run time.
     */
    const val DEFAULT_FILTER = "0191"
    const val GROUP_PHOTO = "group_photo"
    const val Christmas = "group_photo_sd"

    val LOCAL_BEAUTYFACE_JSON_NAME = "networkApi/beautyFaceData.json"
    val LOCAL_EFFECT_JSON_NAME = "networkApi/effectData.json"
    val LOCAL_FILTER_JSON_NAME = "networkApi/filterData.json"
    val LOCAL_STYLEV2_JSON_NAME = "networkApi/styleV2Data.json"
    val LOCAL_FILTER_UI_NAME = "filter_ui"
    val LOCAL_STYLE_UI_NAME = "style_ui"
    val LOCAL_BEAUTYFACE_UI_NAME = "beautyface_ui"
    val LOCAL_EFFECT_UI_NAME = "effect_ui"

    val IMAGE_JPG = "image/jpg"
    val IMAGE_JPEG = "image/jpeg"
    val IMAGE_PNG = "image/png"
    val VIDEO_MP4 = "video/mp4"
    val VIDEO_3GP = "video/3gp"

    val APP_ID = ""
    val APP_ID_MPUSH = "YOUR_MPUSH_APP_ID"
    val APP_KEY_MPUSH = "YOUR_MPUSH_APP_KEY"

    //   美颜资源种类
    val RESOURCE_TYPE_FACE = "beautyFace"  //  美颜
    val RESOURCE_TYPE_FILTER = "filter" //  滤镜
    val RESOURCE_TYPE_MAKEUP = "makeup" //  美妆
    val RESOURCE_TYPE_STYLE = "style_v2" //  风格（美妆中的）
    val RESOURCE_TYPE_STYLE_V2 = "styleV2" //  风格 （新风格）
    val RESOURCE_TYPE_EFFECT = "specialEffects" // 特效
    val RESOURCE_TYPE_UIRESOURCES ="uiResources"  //  UI资源
    val RESOURCE_TYPE_MODAL = "modal" //  模型

    val RESOURCE_TYPE_SCRIPT = "script" //  脚本


    //   美颜资源名称
    val BEAUTIFUL_NAME = "beautiful"
    val FACE_FINDER_NAME = "face_finder"
    val FILTER_NAME = "light_room_filters"
    val MAKEUP_NAME = "makeup"
    val MODEL_NAME = "model"
    val STYLE_NAME = "style_v2"
    val EFFECT_NAME = "effect"
    val LOCAL_MAKEUP = "local_makeup"
    val LOCAL_UI_NAME = "localui"
    val LOCAL_UI_RESOURCE_GUILD = "local_guild"
    val INTERNAL_NAME = "internal"
    val SCRIPT_NAME = "script_js"
    val MMCV_MODEL_NAME = "mmcvModel"
    val MMCV_SG_MODEL_NAME = "imageSegmenterPrecise"

    val WHITENING_NAME = "whitening"
    val FACE_FEATURES_MODEL_NAME = "faceFeatures"
    val AGE_MODEL = "android_ageV2"
    val GENDER_MODEL = "android_genderV2"
    val FINDER_NAME = "finder"
    var SKIN_ANALYZE_NAME = "skinAnalyze"
    val EFFECT_RAINBOW_NAME = "rainbow"

    val LOCAL_EYE_LIDS = "local_eye_lids"

    val FACIALRECOGNITION_NAME = "FacialRecognition"
    val INTERNAL_FACEBLUSH_DEFAULT_NAME = "CXPreset.FaceBlush.Default"  //  默认腮红 internalResource

    val INTERNAL_MOISTENLIP_DEFAULT_NAME = "CXPreset.MoistenLip.Default" // 默认唇彩
    val INTERNAL_EYESPARKLE_DEFAULT_NAME = "CXPreset.EyeSparkle.Default" // 默认亮片
    val INTERNAL_LIPS_OR01_DEFAULT_NAME = "CXPreset.Lips.OR01" // 默认口红
    val INTERNAL_FACESHADOWS_DEFAULT_NAME = "CXPreset.FaceShadows.4" // 默认阴影
    val INTERNAL_RESOURCE = "Internal.Resource"

    val CONFIG_NAME = "configInternalResource.json"


    val META_DATA_NAME = "metadata.json"

    //  开放模型各文件夹
    val ASSET_MODEL_DIR = "model/"
    /**
     * Each model folder is ASSET_MODEL_DIR plus a folder name; for example, "model/" +
     * "mmcvModel/" gives "model/mmcvModel/". The folder names are literals separate from
     * MMCV_MODEL_NAME, AGE_MODEL and the others, so renaming one does not rename the other.
     */
    val ASSET_MMCV_MODEL_DIR =
        ASSET_MODEL_DIR + "mmcvModel/"
    val ASSET_AGE_DIR =
        ASSET_MODEL_DIR + "android_ageV2/"
    val ASSET_GENDER_DIR =
        ASSET_MODEL_DIR + "android_genderV2/"
    val ASSET_FACE_FEATURES =
        ASSET_MODEL_DIR + "faceFeatures/"

    val ASSET_IMAGE_SEGMENTER_PRECISE =
        ASSET_MODEL_DIR + "imageSegmenterPrecise/"

    val ASSET_BODY_LANDMARK_DIR =
        ASSET_MODEL_DIR + "bodyLandmark/"


    val GUILD_EFFECT_RESOURCE_ID = "default"//  工会效果  资源id
    val GUILD_EFFECT_RESOURCE_FILE_NEME = "activity_message"  //  工会效果 资源 文件名目录

    val UNZIP_SUCCESS_FILE_NAME = "success"



    //美型数值,默认0.5
    val FACE_WIDTH = 0.5f
    val CHIN_LENGTH = 0.5f
    val EYE_SIZE = 0.5f
    val NOSE_SHAPE = 0.5f
    val LIP_THICKNESS = 0.5f
    val DEFAULT_LOOK_UP_INTENSITY = 0.7f

    val ASPECT_RATIO_4_3 = AspectRatio.of(4, 3)
    val ASPECT_RATIO_16_9 = AspectRatio.of(16, 9)
    /**
     * 1:1比例
     */
    val ASPECT_RATIO_1_1 = AspectRatio.of(1, 1)

    /**
     * Built from the same 1:1 arguments as ASPECT_RATIO_1_1.
     */
    val ASPECT_RATIO_CIRCLE = AspectRatio.of(1, 1)

    /**
     * 人脸检测频率
     */
    val FACE_DETECT_RATE = 40
    /**
     * 测光频率
     */
    val FACE_METERING_RATE = 15
    /**
     * Refers to ASPECT_RATIO_4_3 itself, so changing that entry also changes the default.
     */
    val DEFAULT_ASPECT_RATIO = ASPECT_RATIO_4_3
     /**
      * Keeps the shorter side and derives the other. When width <= height (portrait or square),
      * width stays and height becomes width * aspectRatio.toFloat(); otherwise height stays and
      * width is scaled. With width 1080, height 1920 and a ratio whose toFloat() is 1.5f, the
      * result is Size(1080, 1620).
      */
     fun getSize(width: Int, height: Int, aspectRatio: AspectRatio): Size {
        return if (width <= height) {
            // toInt() truncates the float product toward zero. Shifting left and then right by 4
            // keeps the low 28 bits with sign extension, which leaves any value from 0 up to
            // 134217727 unchanged.
            Size(width, ((width * aspectRatio.toFloat()).toInt() shl (4)) shr 4)
        } else  {
            Size(((height * aspectRatio.toFloat()).toInt() shl (4)) shr 4, height)
        }
    }

    /**
     * 屏幕最小值
     */
    val SCREEN_DEFAULT_VALUE = .05f

    /**
     * 屏幕最大值
     */
    var SCREEN_SPECIAL_VALUE = 2f

    val FACE_DETECT_DURATION = 3000
    val FACE_ROTATE_PHOTO = 25f
    val WEIBO_UID = "1234567890"

    /**
     * All three preview tiers are 720 and all three picture tiers below are 1080, so picking a
     * tier makes no difference until one of these values is edited.
     */
    val BASE_PREVIEW_NUMBER = 720
    val BASE_PREVIEW_MEDIUM_NUMBER = 720
    val BASE_PREVIEW_LOW_NUMBER = 720

    val BASE_PICTURE_NUMBER = 1080
    val BASE_PICTURE_MEDIUM_NUMBER = 1080
    val BASE_PICTURE_LOW_NUMBER = 1080

    val DEFULT_SCREEN_BRIGHTNESS = 0.8f
}
