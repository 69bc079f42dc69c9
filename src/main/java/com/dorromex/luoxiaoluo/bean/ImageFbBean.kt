/*
 * Pairs a url with a type, both held as reassignable Strings.
 */
package com.dorromex.luoxiaoluo.bean

data class ImageFbBean(
    var url:String,
    var type:String
)
