/*
 * Binds unlock records to list_item_visitor rows with avatar, nickname, ID, level text and time,
 * plus VIP and verification badges. Whether the level text shows depends on the current user's
 * stored sex, not on the row's item.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MyJieSuoBean
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage

class MyJieSuoAdapter : BaseQuickAdapter<MyJieSuoBean, BaseViewHolder>(R.layout.list_item_visitor) {


    override fun convert(helper: BaseViewHolder?, item: MyJieSuoBean?) {

        // Taps on tv_kt go to the child click listener that the host sets on this adapter.
        helper?.addOnClickListener(R.id.tv_kt)

        XImage.headImage(helper?.getView(R.id.iv_head)!!, item?.photo_path, 1)


        helper?.setText(R.id.tv_name, item?.nick_name)?.setText(R.id.tv_h, "ID:" + item?.nick_id)
            ?.setText(R.id.tv_age, item?.achor_level)?.setText(R.id.tv_time, item?.add_time)

        // The level view tv_age shows only when the stored "sex" value equals 1. Any other value
        // removes it with GONE.
        if (PreferenceUtils.getInt("sex") == 1) {
            helper?.setGone(R.id.tv_age, true)
        } else {
            helper?.setGone(R.id.tv_age, false)

        }


        // The flags arrive as strings. Only exactly "1" shows the badge, and null or any other
        // value hides it.
        if (item?.is_vip == "1") {
            helper?.setGone(R.id.iv_level, true)
        } else {
            helper?.setGone(R.id.iv_level, false)
        }


        // Each branch sets the view, so a recycled row never keeps an earlier badge.
        if (item?.is_identity == "1") {
            helper?.setGone(R.id.iv_rz, true)
        } else {
            helper?.setGone(R.id.iv_rz, false)
        }
    }


}
