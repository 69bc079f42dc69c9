/*
 * Binds top-up packages to list_item_top_up cards with diamond count, bonus text and price, and
 * picks the card background by state.
 */
package com.dorromex.luoxiaoluo.adapter

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.TopUpBean

class TopUpAdapter : BaseQuickAdapter<TopUpBean, BaseViewHolder>(R.layout.list_item_top_up) {


    override fun convert(helper: BaseViewHolder?, item: TopUpBean?) {


        val cl_main = helper?.getView<ConstraintLayout>(R.id.cl)

        // State 0 gets bg_8h. Any other state, or a null item, gets bg_8hr.
        if (item != null && item.state == 0) {
            cl_main?.setBackgroundResource(R.drawable.bg_8h)
        } else {
            cl_main?.setBackgroundResource(R.drawable.bg_8hr)
        }
        // diamond_num goes through toString and the other fields through concatenation, so a null
        // item shows "null" rather than failing.
        helper?.setText(R.id.tv_name, item?.diamond_num.toString())
            ?.setText(R.id.tv_name_zi, "送" + item?.diamond_give + "聊币")
            ?.setText(R.id.tv_kt, "¥" + item?.money)



        // The bonus line is removed only when diamond_give is exactly "0". Any other value,
        // including null, shows it.
        if (item?.diamond_give == "0") {
            helper?.setGone(R.id.tv_name_zi, false)

        } else {
            helper?.setGone(R.id.tv_name_zi, true)

        }
    }
}
