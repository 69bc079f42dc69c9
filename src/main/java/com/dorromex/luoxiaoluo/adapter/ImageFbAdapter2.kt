/*
 * Renders fb_item2 tiles in two states. Type "1" items show the loaded image with a close button,
 * and every other type becomes the add-image tile with no close button. Close taps go through the
 * child-click listener.
 */
package com.dorromex.luoxiaoluo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.ImageFbBean
import com.dorromex.luoxiaoluo.utils.XImage
import java.util.ArrayList

class ImageFbAdapter2(data: ArrayList<ImageFbBean>) : BaseQuickAdapter<ImageFbBean, BaseViewHolder>(R.layout.fb_item2,data) {
    override fun convert(helper: BaseViewHolder, item: ImageFbBean) {
        val imageView = helper.getView<ImageView>(R.id.iamge)
        val close = helper.getView<ImageView>(R.id.close)

            if (item.type=="1"){
            XImage.loadImage(imageView,item.url)
                close.visibility = View.VISIBLE
                helper.setGone(R.id.iamge, true)?.setGone(R.id.add_image,false)
            }else{
                close.visibility = View.GONE
                helper.setGone(R.id.iamge, false)?.setGone(R.id.add_image,true)
            }

        helper.addOnClickListener(R.id.close)
    }
}
