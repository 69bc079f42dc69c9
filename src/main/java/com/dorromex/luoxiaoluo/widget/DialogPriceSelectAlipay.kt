/*
 * Marks the Alipay option as chosen: Alipay gets the selected icon, Wechat the unselected one, and
 * type is set to 0.
 */
package com.dorromex.luoxiaoluo.widget

import android.widget.ImageView
import com.dorromex.luoxiaoluo.R
import kotlin.jvm.internal.Ref

internal fun dialogPriceSelectAlipay(ivWechat: ImageView, ivAlipay: ImageView, type: Ref.IntRef) {
    ivWechat.setImageResource(R.mipmap.common_xuanzhong_n)
    ivAlipay.setImageResource(R.mipmap.common_xuanzhong)
    type.element = 0
}
