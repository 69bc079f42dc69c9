/*
 * Holds the string list passed at construction for poinst_item rows. convert binds nothing, so
 * every row shows its layout unchanged.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R

class GiftMyAdapter(data :ArrayList<String>) :BaseQuickAdapter<String,BaseViewHolder>(R.layout.poinst_item,data){
    override fun convert(helper: BaseViewHolder, item: String) {
    }

}
