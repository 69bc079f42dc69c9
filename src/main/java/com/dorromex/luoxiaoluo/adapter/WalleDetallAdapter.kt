/*
 * Lists balance change records. One list-wide type, set through setType2, decides the sign, colour
 * and unit of the amount in tv_3. tv_1 and tv_time always show the change description and time.
 */
package com.dorromex.luoxiaoluo.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.DetailBean

/**
 * 零钱明细
 */
class WalleDetallAdapter: BaseQuickAdapter<DetailBean, BaseViewHolder>(R.layout.list_item_walle_detall) {
    /**
     * Applies to every row. Any value other than 1 to 4, including the default 0, leaves tv_3
     * unset.
     */
    var type:Int = 0

    /**
     * Only rows bound afterwards pick up the new type; rows already shown keep their text until
     * they are rebound.
     */
    fun setType2(type:Int){
        this.type =type
    }
    override fun convert(helper: BaseViewHolder?, item: DetailBean?) {
        when(type){
            2->{
                helper?.setTextColor(R.id.tv_3, Color.parseColor("#FF5FA1"))
                    ?.setText(R.id.tv_3,"+"+item?.number+"聊币")

            }
            // Shows number with no sign; number 5 becomes "5" followed by the unit suffix.
            1->{
                helper?.setTextColor(R.id.tv_3,Color.parseColor("#333333"))
                    ?.setText(R.id.tv_3,item?.number.toString()+"元")

            }
            3->{
                helper?.setTextColor(R.id.tv_3, Color.parseColor("#999999"))
                    ?.setText(R.id.tv_3,"-"+item?.number+"聊币")

            }
            // The sign is chosen per row: change_add "1" gives pink "+", anything else grey "-".
            // For example, number 20 with change_add "1" shows "+20" plus the points suffix.
            4->{
                if (item?.change_add=="1"){
                    helper?.setTextColor(R.id.tv_3, Color.parseColor("#FF5FA1"))
                        ?.setText(R.id.tv_3,"+"+item.number+"积分")

                }else{
                    helper?.setTextColor(R.id.tv_3, Color.parseColor("#999999"))
                        ?.setText(R.id.tv_3,"-"+item?.number+"积分")
                }

            }
        }
        helper?.setText(R.id.tv_1,item?.change_desc)
            ?.setText(R.id.tv_time,item?.add_time)
    }

}
