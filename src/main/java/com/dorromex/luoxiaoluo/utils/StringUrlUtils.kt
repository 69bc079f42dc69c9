package com.dorromex.luoxiaoluo.utils

object StringUrlUtils {
    fun addString(str: String): String {
        var str = str
        // Blank input comes back unchanged. Otherwise the base address is always prepended, even
        // to a full URL. For example "a.png" becomes the base address followed by "a.png".
        when (str.isBlank()) {
            false -> {
                val sb = StringBuffer()
                sb.append("https://app.example/")
                sb.append(str)
                str = sb.toString()
            }
            true -> {
            }
        }

        return str
    }
}
