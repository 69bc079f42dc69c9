package com.dorromex.luoxiaoluo.utils

object JayCommonUtil {

    /**
     * Cuts list into pages of at most size items (the last page holds the rest), e.g. the gift
     * grid's pages of 8.
     */
    @JvmStatic
    fun <T> splitList(list: List<T>?, size: Int): List<List<T>> {
        val result = ArrayList<List<T>>()
        if (list == null || size <= 0) {
            return result
        }
        var i = 0
        while (i < list.size) {
            result.add(ArrayList(list.subList(i, minOf(i + size, list.size))))
            i += size
        }
        return result
    }
}
