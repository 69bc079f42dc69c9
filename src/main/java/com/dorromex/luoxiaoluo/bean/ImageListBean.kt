package com.dorromex.luoxiaoluo.bean

/**
 * num and type are mutable and part of equals, so editing them changes hashing.
 */
data class ImageListBean (
    val id:String,
    val img_url:String,
    val is_show:String,//	是否展示 1展示 2不展示
    val item_type:String,//	标签类型： 1有效  2 无效
    var num:Int = 0,//	有效标签数
    val label:String,
    var type:String //1 默认 2用户自定义
)
