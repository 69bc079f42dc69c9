/*
 * Binds earning-rank entries to list_item_invitation_child rows with avatar, nickname and points,
 * and marks the rank from the row's layout position. The first three rows get a medal image in
 * iv_top and later rows get a number in tv_top, so the data list's order is taken as the ranking.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.utils.XImage

class InvitationChildAdapter :
    BaseQuickAdapter<InvitationBean.EarningRankBean, BaseViewHolder>(R.layout.list_item_invitation_child) {


    override fun convert(helper: BaseViewHolder?, item: InvitationBean.EarningRankBean?) {

        XImage.headImage(helper?.getView(R.id.iv_1)!!, item?.photo_path, 1)

        helper?.setText(R.id.tv_name, item?.nick_name)?.setText(R.id.tv_jfs, "积分数：" + item?.invitation_intgral)

        // 头像的排名
        when (helper?.layoutPosition) {
            // Positions 0 to 2 each set their own image and hide tv_top. Every branch sets both
            // views because a recycled holder keeps the previous row's state.
            0 -> {
                (helper?.setGone(R.id.iv_top, true)?.setImageResource(R.id.iv_top, R.mipmap.yaoqing_paiming_1)
                    ?.setGone(R.id.tv_top, false))
            }

            1 -> {
                (helper?.setGone(R.id.iv_top, true)?.setImageResource(R.id.iv_top, R.mipmap.yaoqing_paiming_2)
                    ?.setGone(R.id.tv_top, false))
            }

            2 -> {
                (helper?.setGone(R.id.iv_top, true)?.setImageResource(R.id.iv_top, R.mipmap.yaoqing_paiming_3)
                    ?.setGone(R.id.tv_top, false))
            }

            else -> {
                // The rank shown is the position plus one, so layoutPosition 3 shows "4". The
                // medal image is removed with GONE.
                helper?.setGone(R.id.iv_top, false)?.setText(R.id.tv_top, (helper!!.layoutPosition + 1).toString())
                    ?.setGone(R.id.tv_top, true)
            }
        }

    }


}
