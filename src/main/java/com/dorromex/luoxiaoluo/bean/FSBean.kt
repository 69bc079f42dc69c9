package com.dorromex.luoxiaoluo.bean

/**
 * Flags and second are Strings; parse second before doing any time arithmetic.
 */
data class FSBean(
    val is_state:String,//是否阅读：0 未读 1已读
    val is_vip:String,//	查看时是否vip：0 否 1是
    val vip_burn_time:String,
    val second:String //秒数
)
