package com.dorromex.luoxiaoluo.bean

/**
 * code is a String code, so compare it against "1", not the number 1.
 */
data class DtBean(
    val code:String,//	0 图片 1 视频
    val url:String
)
