/*
 * Callback that reports whether the beauty resources are ready; as a fun interface it accepts a
 * lambda.
 */
package com.galravan.beauty.inter

fun interface OnBeautyResourcePreparedListener {
    fun onResult(isSucceed: Boolean)
}
