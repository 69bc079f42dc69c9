package com.dorromex.luoxiaoluo.bean

/**
 * type is a String code, so compare it against "1", not the number 1.
 */
data class DtBean(
    val type:String,//	1 文本 2 图片 3语音 4 视频
    val content_url:String
)
