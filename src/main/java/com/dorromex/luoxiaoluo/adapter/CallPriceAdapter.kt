/*
 * Renders each CallPriveBean price option as a list_item_call row and colours it from two flags.
 * is_select decides whether the option is available at all, and isSelect decides whether an
 * available option is the chosen one.
 */
package com.dorromex.luoxiaoluo.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.CallPriveBean

class CallPriceAdapter : BaseQuickAdapter<CallPriveBean, BaseViewHolder>(R.layout.list_item_call) {
    override fun convert(helper: BaseViewHolder?, item: CallPriveBean?) {
        helper?.setText(R.id.tv_gold_value, item?.level_name)
                ?.setText(R.id.tv_gold, item?.diamond_name)
        // If is_select is not 1, or the item is null, the row always turns #999999 with viewlin
        // hidden, whatever isSelect holds.
        if (item?.is_select==1){
            // A chosen row gets #FF5FA1 text and shows viewlin. setVisible(false) makes viewlin
            // invisible but keeps its space, so row height stays the same in every state.
            if (item.isSelect){
                helper?.setTextColor(R.id.tv_gold_value,Color.parseColor("#FF5FA1"))
                        ?.setTextColor(R.id.tv_gold,Color.parseColor("#FF5FA1"))
                        ?.setVisible(R.id.viewlin,true)
            }else{
                helper?.setTextColor(R.id.tv_gold_value,Color.parseColor("#333333"))
                        ?.setTextColor(R.id.tv_gold,Color.parseColor("#333333"))
                        ?.setVisible(R.id.viewlin,false)
            }
        }else{
            helper?.setTextColor(R.id.tv_gold_value,Color.parseColor("#999999"))
                    ?.setTextColor(R.id.tv_gold,Color.parseColor("#999999"))
                    ?.setVisible(R.id.viewlin,false)
        }

    }
}
