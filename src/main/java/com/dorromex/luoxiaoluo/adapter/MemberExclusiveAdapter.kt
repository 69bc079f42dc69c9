/*
 * Binds membership plans to list_item_member_exclusive rows with name and price, and registers
 * tv_kt clicks for the host's item-child click listener.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MemberExclusiveBean

class MemberExclusiveAdapter :
    BaseQuickAdapter<MemberExclusiveBean.VipListBean, BaseViewHolder>(R.layout.list_item_member_exclusive) {

    override fun convert(helper: BaseViewHolder?, item: MemberExclusiveBean.VipListBean?) {

        helper?.addOnClickListener(R.id.tv_kt)?.setText(R.id.tv_name, item?.name)?.setText(R.id.tv_price, "¥" + item?.money)

        // The card image comes from the row position, not from the item, so the plan list must
        // arrive in the order these four images follow. Positions 4 and above set no image.
        when (helper?.layoutPosition) {
            0 -> helper?.setImageResource(R.id.iv_1, R.mipmap.huiyuan_pic_zhouka)
            1 -> helper?.setImageResource(R.id.iv_1, R.mipmap.huiyuan_pic_yueka)
            2 -> helper?.setImageResource(R.id.iv_1, R.mipmap.huiyuan_pic_jika)
            3 -> helper?.setImageResource(R.id.iv_1, R.mipmap.huiyuan_pic_nianka)


        }

    }
}
