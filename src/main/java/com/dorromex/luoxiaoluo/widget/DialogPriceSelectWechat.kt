/*
 * Marks the Wechat option as chosen: type is set to 1, Wechat gets the selected icon and Alipay
 * the unselected one.
 */
package com.dorromex.luoxiaoluo.widget

import android.widget.ImageView
import com.dorromex.luoxiaoluo.R
import kotlin.jvm.internal.Ref

internal fun dialogPriceSelectWechat(type: Ref.IntRef, ivWechat: ImageView, ivAlipay: ImageView) {
    type.element = 1
    ivWechat.setImageResource(R.mipmap.common_xuanzhong)
    ivAlipay.setImageResource(R.mipmap.common_xuanzhong_n)
}
