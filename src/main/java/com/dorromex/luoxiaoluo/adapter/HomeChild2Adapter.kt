/*
 * Binds each HomeChildBean into a list_item_child_home2 row with photo and nickname, then uses the
 * online flag to show either the time text or the iv_gsl icon.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.HomeChildBean
import com.dorromex.luoxiaoluo.utils.XImage

class HomeChild2Adapter : BaseQuickAdapter<HomeChildBean, BaseViewHolder>(R.layout.list_item_child_home2) {
    override fun convert(helper: BaseViewHolder?, item: HomeChildBean?) {

        // The !! assertions throw a NullPointerException if the holder, the view or photo_path is
        // null, so every bound item needs a photo path.
        XImage. loadImage(helper?.getView<ImageView>(R.id.iv_photo)!!, (item?.photo_path)!!)
        helper?.setText(R.id.tv_name, item?.nick_name)
        // Only the exact string "0" takes this branch; null or any other value hides the time text
        // and shows the icon.
        if (item?.online=="0"){

            helper?.setGone(R.id.tv_time,true)?.setText(R.id.tv_time,item?.online_text)?.setGone(R.id.iv_gsl,false)

        }else{
            helper?.setGone(R.id.tv_time,false)?.setGone(R.id.iv_gsl,true)
        }

    }
}
