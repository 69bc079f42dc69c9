/*
 * Read-only profile record in which every field, even age, height and weight, is a String.
 */
package com.dorromex.luoxiaoluo.bean

data class PesonBean (
    val age:String,
    val height:String,
    val home_town:String,
    val id:String,
    val nick_name:String,
    val photo_path:String,
    val sex:String,
    val slogan:String,//个性签名
    val weight:String,
    val work:String
)
