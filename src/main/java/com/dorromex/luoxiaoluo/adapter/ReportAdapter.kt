/*
 * Binds complaint reasons to list_item_child_report rows, showing each name and marking the
 * checked one by text color.
 */
package com.dorromex.luoxiaoluo.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.ComplaintBean

class ReportAdapter : BaseQuickAdapter<ComplaintBean, BaseViewHolder>(R.layout.list_item_child_report){
    override fun convert(helper: BaseViewHolder?, item: ComplaintBean?) {


        // A null or unchecked item gets the lighter #999999 and a checked item gets #333333. Both
        // branches set the title, so recycled rows never keep old text.
        if (item==null||!item.isCheck){
            helper?.setText(R.id.tv_title,item?.name)
            helper?.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
        }else{
            helper?.setText(R.id.tv_title,item?.name)
            helper?.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
        }




    }
}
