/*
 * Binds visitor records to list_item_visitor rows, the same layout the unlock list uses, with
 * avatar, nickname, ID, time, VIP and verification badges. Here the level text depends on each
 * visitor's own sex field.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MyVisitorBean
import com.dorromex.luoxiaoluo.utils.XImage

class MyVisitorAdapter : BaseQuickAdapter<MyVisitorBean, BaseViewHolder>(R.layout.list_item_visitor) {


    override fun convert(helper: BaseViewHolder?, item: MyVisitorBean?) {

        // Taps on tv_kt go to the host's child click listener.
        helper?.addOnClickListener(R.id.tv_kt)

        XImage.headImage(helper?.getView(R.id.iv_head)!!, item?.photo_path, 1)


        helper?.setText(R.id.tv_name, item?.nick_name)?.setText(R.id.tv_h, "ID:" + item?.nick_id)
            ?.setText(R.id.tv_age, item?.achor_level)?.setText(R.id.tv_time, item?.add_time)


        // Only visitors whose sex is "2" show tv_age. Null or any other value removes it with
        // GONE.
        if (item?.sex == "2") {

            helper?.setGone(R.id.tv_age, true)
            helper?.setText(R.id.tv_age, item?.achor_level)


        } else {
            helper?.setGone(R.id.tv_age, false)


        }


        // Badges show only for the exact string "1", and each branch resets recycled views.
        if (item?.is_vip == "1") {
            helper?.setGone(R.id.iv_level, true)
        } else {
            helper?.setGone(R.id.iv_level, false)
        }


        // Null, like any value other than "1", hides the verification badge.
        if (item?.is_identity == "1") {
            helper?.setGone(R.id.iv_rz, true)
        } else {
            helper?.setGone(R.id.iv_rz, false)
        }
    }


}
