/*
 * Binds FansBean entries into list_item_focus rows for followed users, with avatar, name, ID,
 * level, VIP and identity badges, and an iv_focus child click.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.utils.XImage

class FocusAdapter : BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.list_item_focus) {
    override fun convert(helper: BaseViewHolder?, item: FansBean?) {
        XImage.headImage(helper?.getView<ImageView>(R.id.iv_head)!!, item?.photo_path, 1)
        helper.setText(R.id.tv_name, item?.nick_name)
                ?.setText(R.id.tv_id, "ID:${item?.nick_id}")
                ?.addOnClickListener(R.id.iv_focus)

        //性别 判断主播显示 等级
        if (item?.sex == "2") {
            // Unlike FansAdapter, level and V badge are decided separately here, so a VIP user
            // with sex "2" shows both.
            helper.setText(R.id.tv_dj, item.achor_level)
            helper.setGone(R.id.tv_dj, true)
        } else {
            helper.setGone(R.id.tv_dj, false)
        }

        //是否VIP 判断用户
        if (item?.is_vip == "1") {
            helper.setGone(R.id.iv_v, true)
        } else {
            helper.setGone(R.id.iv_v, false)
        }

        // A null item or null is_identity hides iv_v2, the same rule FansAdapter uses.
        if (item?.is_identity?:"" == "1" ) {
            helper.setGone(R.id.iv_v2, true)
        } else {
            helper.setGone(R.id.iv_v2, false)
        }
    }
}
