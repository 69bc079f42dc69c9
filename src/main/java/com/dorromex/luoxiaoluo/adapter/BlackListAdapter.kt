/*
 * Binds each blocked user from a BlackBean list into a list_item_blacklist row, showing avatar,
 * nickname, "ID:" plus nick_id, and age with a 岁 suffix.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.BlackBean
import com.dorromex.luoxiaoluo.utils.XImage

class BlackListAdapter : BaseQuickAdapter<BlackBean, BaseViewHolder>(R.layout.list_item_blacklist) {
    override fun convert(helper: BaseViewHolder?, item: BlackBean?) {
        // Registers tv_remove as a child click, so taps on it go to the adapter's item-child click
        // listener, which tells views apart by id.
        helper?.addOnClickListener(R.id.tv_remove)
        XImage.headImage(helper?.getView<ImageView>(R.id.iv_head)!!, item?.photo_path, 1)
        helper.setText(R.id.tv_name, item?.nick_name)
                ?.setText(R.id.tv_id, "ID:${item?.nick_id}")
                ?.setText(R.id.tv_age, "${item?.age}岁")
    }
}
