/*
 * Binds the gift picker. Each row shows the picture, the name, and diamond_num followed by a
 * currency suffix. isSelect chooses the background, so changing the selection shows only after the
 * row is rebound.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.GIftBean
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * 礼物列表适配器
 */
class ViewGiftAdapter: BaseQuickAdapter<GIftBean, BaseViewHolder>(R.layout.list_item_gift) {

    override fun convert(helper: BaseViewHolder?, item: GIftBean?) {
        XImage.loadImage(helper?.getView(R.id.iv_1)!!,item?.pic!!)
        helper.setText(R.id.tv_name,item.name)
            ?.setText(R.id.tv_price,item.diamond_num.toString()+"聊币")
        // Both branches set the background because a recycled row may still carry the other state.
        if (item.isSelect){
            helper.setBackgroundRes(R.id.ll_1,R.drawable.bg_gift)

        }else{
            helper.setBackgroundRes(R.id.ll_1,R.drawable.bg_gift_2)
        }


    }
}
