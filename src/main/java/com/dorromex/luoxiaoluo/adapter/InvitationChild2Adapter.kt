/*
 * Lists invitation ranking entries, giving each row an avatar, nickname and invitation-count
 * label. Its badge is chosen by position: medal images for the first three rows and a numeric rank
 * text for the rest.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.utils.XImage

class InvitationChild2Adapter : BaseQuickAdapter<InvitationBean.InviteRankBean, BaseViewHolder>(R.layout.list_item_invitation_child) {
    override fun convert(helper: BaseViewHolder?, item: InvitationBean.InviteRankBean?) {

        XImage.headImage(helper?.getView(R.id.iv_1)!!, item?.photo_path,1)
        helper?.setText(R.id.tv_name, item?.nick_name)?.setText(R.id.tv_jfs,"邀请人数："+item?.invitation_num)
        // layoutPosition is the holder's current adapter position, so ranks follow list order
        // rather than any field of the item.
        var  position = helper?.layoutPosition

        // Positions 0 to 2 pick the medals yaoqing_paiming_1 to yaoqing_paiming_3 and hide tv_top.
        if (position == 0){
            helper?.setGone(R.id.iv_top,true)?.setImageResource(R.id.iv_top,R.mipmap.yaoqing_paiming_1)?.setGone(R.id.tv_top,false)

        }else if (position == 1){
            helper?.setGone(R.id.iv_top,true)?.setImageResource(R.id.iv_top,R.mipmap.yaoqing_paiming_2)?.setGone(R.id.tv_top,false)

        }
        else if (position == 2){
            helper?.setGone(R.id.iv_top,true)?.setImageResource(R.id.iv_top,R.mipmap.yaoqing_paiming_3)?.setGone(R.id.tv_top,false)

        }else{
            // the argument is only evaluated when helper is not null
            helper?.setGone(R.id.iv_top,false)?.setText(R.id.tv_top,(helper!!.layoutPosition+1).toString())?.setGone(R.id.tv_top,true)

        }
    }
}
