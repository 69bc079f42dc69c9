/*
 * Binds a user's received gifts. Each row shows the gift picture and total_number prefixed with
 * "x", so total_number 3 shows "x3".
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * 用户详情礼物适配器
 */
class UserInfoGiftAdapter: BaseQuickAdapter<UserInfo2Bean.GiftlistBean, BaseViewHolder>(R.layout.list_item_user_gift) {
    override fun convert(helper: BaseViewHolder?, item: UserInfo2Bean.GiftlistBean?) {

        // Throws if the holder, view or pic is null, so later calls use helper and item directly.
        XImage.loadImage(helper?.getView(R.id.iv_1)!!,item?.pic!!)
        helper.setText(R.id.tv_price,"x"+item.total_number)

    }
}
