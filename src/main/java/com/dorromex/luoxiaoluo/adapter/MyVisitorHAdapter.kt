/*
 * Binds a horizontal strip of visitor avatars. An item with member_id "-1" is a counter cell
 * instead: its nick_name holds a count, and the cell shows a number in tv_num in place of the
 * avatar.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MyVisitor2Bean
import com.dorromex.luoxiaoluo.utils.XImage

class MyVisitorHAdapter : BaseQuickAdapter<MyVisitor2Bean.ListBean, BaseViewHolder>(R.layout.list_item_visitor_h) {


    override fun convert(helper: BaseViewHolder?, item: MyVisitor2Bean.ListBean?) {


        if (item?.member_id == "-1") {

            var format = item?.nick_name

            var x: String

            // The count minus three is shown, capped at "99+". So nick_name "105" gives 102 and
            // shows "99+", while "50" shows "47". nick_name must parse as an integer, or parseInt
            // throws.
            if (Integer.parseInt(format) - 3 > 99) {

                x = "99+"

            } else {
                x = (Integer.parseInt(format) - 3).toString()

            }

            helper?.setGone(R.id.tv_num, true)?.setGone(R.id.iv_1, false)?.setText(R.id.tv_num, x)

        } else {

            helper?.setGone(R.id.tv_num, false)?.setGone(R.id.iv_1, true)
            // Avatar cells remove tv_num, so a recycled counter cell shows no stale number.
            XImage.headImage(helper?.getView(R.id.iv_1)!!, item?.photo_path, 1)


        }


    }
}
