/*
 * Binds FindChildBean ranking entries into list_item_find rows showing a rank number, username,
 * ID, rank_num and avatar.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.FindChildBean
import com.dorromex.luoxiaoluo.utils.XImage

class FindChildAdapter : BaseQuickAdapter<FindChildBean, BaseViewHolder>(R.layout.list_item_find) {
    override fun convert(helper: BaseViewHolder?, item: FindChildBean?) {
        // The rank shown is the row's layout position plus 4, so the first row reads "4" and the
        // tenth reads "13".
        helper?.setText(R.id.tv_top, (helper.layoutPosition + 4).toString())
                ?.setText(R.id.tv_name, item?.username)
                ?.setText(R.id.tv_id, "ID:${item?.nick_id}")
                ?.setText(R.id.tv_fens, item?.rank_num.toString())

        XImage.headImage(helper?.getView<ImageView>(R.id.iv_head)!!,
                item?.photo_path, 1)
    }
}
