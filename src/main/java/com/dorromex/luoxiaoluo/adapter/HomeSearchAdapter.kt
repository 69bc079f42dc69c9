/*
 * Binds SearchBean results into list_item_search_home rows: avatar, name, sex icon, age and ID
 * text, a follow button whose image reflects is_follow, and the VIP, level and identity badges.
 * Taps on iv_focus reach the adapter's child-click listener.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.SearchBean
import com.dorromex.luoxiaoluo.utils.XImage

class HomeSearchAdapter : BaseQuickAdapter<SearchBean, BaseViewHolder>(R.layout.list_item_search_home) {
    override fun convert(helper: BaseViewHolder?, item: SearchBean?) {
        XImage.headImage(helper?.getView(R.id.iv_photo)!!, item?.photo_path,1)
        helper?.setText(R.id.tv_name, item?.nick_name)?.addOnClickListener(R.id.iv_focus)
        // Any sex value other than "1", null included, gets the second icon.
        if (item?.sex=="1"){
            helper?.setImageResource(R.id.iv_sex,R.mipmap.sousu_iocn_nan)
        }else {
            helper?.setImageResource(R.id.iv_sex,R.mipmap.common_iocn_nv)
        }
        // Plain string concatenation is used, so a null age or nick_id is printed as the text
        // "null" next to its label.
        helper?.setText(R.id.tv_age,item?.age+"岁")?.setText(R.id.tv_id,"ID:"+item?.nick_id)

        // is_follow is compared as the integer 1, unlike the string flags used elsewhere in this
        // row.
        if (item?.is_follow==1){
            helper?.setImageResource(R.id.iv_focus,R.mipmap.common_bth_yiguanzhu)
        }else {
            helper?.setImageResource(R.id.iv_focus,R.mipmap.common_bth_guanzhu)
        }
        helper?.setGone(R.id.iv_dj,item?.is_vip=="1")

        // tv_level shows only when sex is "2", and its text is the item's achor_level.
        helper?.setGone(R.id.tv_level,item?.sex=="2")?.setText(R.id.tv_level,item?.achor_level)

        if (item?.is_identity =="1"){
            helper?.setGone(R.id.iv_sf,true)
        }else{
            helper?.setGone(R.id.iv_sf,false)
        }

    }
}
