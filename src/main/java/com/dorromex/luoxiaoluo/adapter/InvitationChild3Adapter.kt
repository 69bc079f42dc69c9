/*
 * Binds each invited user to a list_item_invitation_child row with avatar, nickname and
 * registration time, and hides the rank badge views.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.utils.XImage

class InvitationChild3Adapter : BaseQuickAdapter<InvitationBean.MyInviteBean, BaseViewHolder>(R.layout.list_item_invitation_child) {


    override fun convert(helper: BaseViewHolder?, item: InvitationBean.MyInviteBean?) {

        XImage.headImage(helper?.getView(R.id.iv_1)!!, item?.photo_path, 1)

        // The time is joined to a label by string concatenation, so a null item shows the text
        // "null" after the label and does not throw.
        helper?.setText(R.id.tv_name, item?.nick_name)?.setText(R.id.tv_jfs, "邀请时间：" + item?.reg_time)

        // 头像的排名
        helper?.setGone(R.id.iv_top, false)?.setGone(R.id.tv_top, false)
        // The views are set on every bind because recycled holders keep the previous row's
        // visibility.
        helper?.setVisible(R.id.tv_jfs, true)


    }


}
