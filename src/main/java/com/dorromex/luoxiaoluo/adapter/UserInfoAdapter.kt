/*
 * Binds album photo items to grid rows. A type of "0" shows the picture normally and hides the
 * overlay label tv_c; any other type shows a blurred picture with a clickable tv_c. For those,
 * tv_c's text and top icon depend on is_unlock.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * 用户相册适配器
 */

class UserInfoAdapter:BaseQuickAdapter<PhotoAblunBean.ListBean,BaseViewHolder>(R.layout.list_item_user_album) {

    override fun convert(helper: BaseViewHolder?, item: PhotoAblunBean.ListBean?) {
        // Only the exact string "0" takes this branch; any other type, including null, is treated
        // as a blurred photo.
        if (item?.type=="0"){
            XImage.loadImage(helper?.getView(R.id.iv_1)!!,item?.img_url!!)
            helper?.setGone(R.id.tv_c,false)

        }else{
            XImage.loadImageBlur(helper?.getView(R.id.iv_1)!!,item?.img_url!!)
            // setGone(id, true) makes tv_c visible, and registering it as a child click lets taps
            // reach the adapter's child-click listener rather than the row click.
            helper?.setGone(R.id.tv_c,true)?.addOnClickListener(R.id.tv_c)
            val tv_c = helper?.getView<TextView>(R.id.tv_c)
            // Any is_unlock other than "0", including null, gets the second label and icon.
            if (item.is_unlock=="0"){
                helper.setText(R.id.tv_c,"阅读即焚照片")
                val drawable = mContext.resources.getDrawable(R.mipmap.xiangce_ydjfzp_bg2)
                // The icon goes in the top slot, above the label text, at its own intrinsic size.
                tv_c!!.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)


            }else{
                helper.setText(R.id.tv_c,"已焚毁")
                val drawable = mContext.resources.getDrawable(R.mipmap.xiangce_yfh_bg2)
                tv_c!!.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
            }

        }
    }
}
