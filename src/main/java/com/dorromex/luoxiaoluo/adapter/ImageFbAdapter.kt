/*
 * Renders fb_item tiles, where each ImageFbBean is an image (type "1"), a video (type "2") or, for
 * any other type, the add-image tile. Media tiles show a preview and a close button, while the add
 * tile hides both. Close taps are forwarded through the child-click listener.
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

class ImageFbAdapter(data: ArrayList<ImageFbBean>) : BaseQuickAdapter<ImageFbBean, BaseViewHolder>(R.layout.fb_item,data) {
    override fun convert(helper: BaseViewHolder, item: ImageFbBean) {
        val imageView = helper.getView<ImageView>(R.id.iamge)
        val close = helper.getView<ImageView>(R.id.close)
        var video = helper.getView<ImageView>(R.id.video)

            if (item.type=="1"){
            XImage.loadImage(imageView,item.url)
                video.visibility = View.GONE
                close.visibility = View.VISIBLE
                helper.setGone(R.id.iamge, true)?.setGone(R.id.add_image,false)
            }else if (item.type=="2"){
                // For videos, an OSS processing query is appended that asks the storage service
                // for a snapshot frame, so the ImageView loads a still image instead of the video
                // file.
                XImage.loadImage(imageView,item.url+"?x-oss-process=video/snapshot,t_1000,m_fast")
                close.visibility = View.VISIBLE
                video.visibility = View.VISIBLE
                helper.setGone(R.id.iamge, true)?.setGone(R.id.add_image,false)
            }else{
                close.visibility = View.GONE
                video.visibility = View.GONE
                helper.setGone(R.id.iamge, false)?.setGone(R.id.add_image,true)
            }

        // This is registered on every row, including the add tile, where the close view is hidden.
        helper.addOnClickListener(R.id.close)
    }
}
