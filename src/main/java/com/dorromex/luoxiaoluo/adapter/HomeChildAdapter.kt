/*
 * Fills a list_item_child_home row from a HomeChildBean. Avatar, nickname and profile texts are
 * set in one chain, then each optional text view is hidden when its field is null or blank. The
 * online flag restyles iv_gsl with a background, colour and label. The VIP, sex and identity flags
 * toggle badges, and clicks on ibtn_1 are routed through the adapter's child-click listener.
 */
package com.dorromex.luoxiaoluo.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.HomeChildBean
import com.dorromex.luoxiaoluo.utils.XImage

class HomeChildAdapter : BaseQuickAdapter<HomeChildBean, BaseViewHolder>(R.layout.list_item_child_home) {
    override fun convert(helper: BaseViewHolder?, item: HomeChildBean?) {

        // The !! throws if the holder or the iv_head view is null, while a null photo_path is
        // passed through to XImage as is.
        XImage.headImage(helper?.getView(R.id.iv_head)!!, item?.photo_path,1)
        helper?.setText(R.id.tv_name, item?.nick_name)?.addOnClickListener(R.id.ibtn_1)?.setText(R.id.tv_height,item?.height)?.setText(R.id.tv_city,item?.home_town)?.setText(R.id.tv_occupation,item?.work)?.setText(R.id.tv_weight,item?.weight)?.setText(R.id.tv_age,item?.age)?.setText(R.id.tv_jl,item?.distance_text)?.setText(R.id.tv_level,item?.achor_level)

        // These views are looked up after their text is set, so visibility can be decided field by
        // field. Rows are recycled, so each branch below sets GONE or VISIBLE explicitly rather
        // than only hiding.
        val age = helper?.getView<TextView>(R.id.tv_age)
        val city = helper?.getView<TextView>(R.id.tv_city)
        val occupation = helper?.getView<TextView>(R.id.tv_occupation)
        val weight = helper?.getView<TextView>(R.id.tv_weight)
        val tvHeight = helper?.getView<TextView>(R.id.tv_height)
        if (item?.height.isNullOrBlank()){
            tvHeight?.visibility=View.GONE
        }else{
            tvHeight?.visibility=View.VISIBLE
        }

        if (item?.age.isNullOrBlank()){
            age?.visibility=View.GONE
        }else{
            age?.visibility=View.VISIBLE
        }
        if (item?.home_town.isNullOrBlank()){
            city?.visibility=View.GONE
        }else{
            city?.visibility=View.VISIBLE
        }
        //0,离线1,在线
        var ivgsl = helper?.getView<TextView>(R.id.iv_gsl)
        // Only the exact string "1" counts here; null or any other value gets the second styling.
        if (item?.online=="1"){

            ivgsl?.setBackgroundResource(R.drawable.bg_9)
            ivgsl?.setTextColor(Color.parseColor("#FF639C"))
            ivgsl?.setText("在线")
        }else {
            ivgsl?.setText("离线")
            ivgsl?.setBackgroundResource(R.drawable.bg_91)
            ivgsl?.setTextColor(Color.parseColor("#686B77"))

        }
        if (item?.work.isNullOrBlank()){
            occupation?.visibility=View.GONE
        }else{
            occupation?.visibility=View.VISIBLE
        }
        if (item?.weight.isNullOrBlank()){
            weight?.visibility=View.GONE
        }else{
            weight?.visibility=View.VISIBLE
        }

        // A non-VIP row hides iv_dj but leaves tv_level untouched at this point. The sex check
        // below runs afterwards and alone decides tv_level's final state.
        if (item?.is_vip =="1"){
            helper?.setGone(R.id.iv_dj,true)
            helper?.setGone(R.id.tv_level,true)
        }else{
            helper?.setGone(R.id.iv_dj,false)
        }
        // For example, is_vip "1" with sex "1" shows iv_dj but hides tv_level, because this later
        // call overrides the one above.
        if (item?.sex =="1"){
            helper?.setGone(R.id.tv_level,false)
        }else{
            helper?.setGone(R.id.tv_level,true)
        }
        if (item?.is_identity=="1"){
            helper?.setGone(R.id.iv_sf,true)
        }else{
            helper?.setGone(R.id.iv_sf,false)
        }
    }
}
