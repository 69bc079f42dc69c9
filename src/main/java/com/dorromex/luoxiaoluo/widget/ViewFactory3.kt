/*
 * Builds one pager page for a MyPhotoBean by inflating photp_list_item2 and binding only iv_img
 * and iv_destruction. It hides iv_destruction for every type and loads the image without blur.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MyPhotoBean
import com.dorromex.luoxiaoluo.utils.XImage

class ViewFactory3(private val context: Activity, private val bean: MyPhotoBean, private val vp: MyViewPager) {

    lateinit var view: View
    var tv_del: TextView?=null
    var tv_edit_type: TextView?=null
    var iv_img: ImageView?=null
    var iv_destruction: ImageView?=null


    var imgUrl = ""
    fun creatView(): View {
        imgUrl = bean.img_url
        view = View.inflate(context, R.layout.photp_list_item2, null)
         iv_img = view.findViewById(R.id.iv_img)
         iv_destruction = view.findViewById(R.id.iv_destruction)


        if (bean.type == "1") {
            iv_destruction?.visibility = View.GONE
           
        } else {
            iv_destruction?.visibility = View.GONE
            
        }
        // The image always loads unblurred, whatever bean.type is.
        XImage.loadImage(iv_img!!, imgUrl)
        return view
    }


}
