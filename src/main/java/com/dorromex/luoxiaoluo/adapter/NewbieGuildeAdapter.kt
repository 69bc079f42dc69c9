/*
 * Binds newbie-guide articles as expandable rows. The title always shows, while the content text
 * and arrow icon follow the item's isSelect flag, so changing the flag and rebinding the row
 * expands or collapses it.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.NewbieBean

class NewbieGuildeAdapter :
    BaseQuickAdapter<NewbieBean, BaseViewHolder>(R.layout.list_item_newbie_guilde) {


    override fun convert(helper: BaseViewHolder?, item: NewbieBean?) {

        var isSelect = item?.isSelect

        helper?.setText(R.id.tv_name, item?.article_name)
            ?.setText(R.id.tv_name_zi, item?.content)

        // isSelect must be non-null. true shows the content with the shang icon, and false removes
        // the content with GONE and shows the xia icon.
        when (isSelect!!) {
            true -> {
                helper?.setImageResource(R.id.iv_1, R.mipmap.xsdh_iocn_shang)
                    ?.setGone(R.id.tv_name_zi, true)
            }
            false -> {
                helper?.setImageResource(R.id.iv_1, R.mipmap.xsdh_iocn_xia)
                    ?.setGone(R.id.tv_name_zi, false)
            }


        }


    }
}
