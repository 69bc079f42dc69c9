/*
 * Shows each ChatKeywordsBean's keyword as the only content of a list_item_hi row, placed in the
 * tv_gold_value text view.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.ChatKeywordsBean

class ChatHiAdapter : BaseQuickAdapter<ChatKeywordsBean,BaseViewHolder>(R.layout.list_item_hi) {
    override fun convert(helper: BaseViewHolder?, item: ChatKeywordsBean?) {
        helper?.setText(R.id.tv_gold_value,item?.keyword)
    }
}
