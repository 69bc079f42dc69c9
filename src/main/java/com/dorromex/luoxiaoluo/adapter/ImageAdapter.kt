/*
 * Shows a list of image URL strings that is supplied at construction, loading each one into the
 * iv_con view of an iamge_list row through XImage.headImage.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.utils.XImage
import java.util.ArrayList

class ImageAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.iamge_list,data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        XImage.headImage(helper.getView(R.id.iv_con)!!, item,1)
    }
}
