/*
 * Binds DynamicBean posts into list_item_dynamic2 rows: author header, text, level and badges, a
 * video thumbnail or an image grid, and a like counter. The type field, set through setType2,
 * picks one of three header layouts. convert reads that field on every bind. Taps on the avatar,
 * the video and the like count, and in type 2 on iv_con and tv_del, are registered as child clicks
 * for the host to handle by view id.
 */
package com.dorromex.luoxiaoluo.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.widget.NineGridTestLayout

class DynamicAdapter : BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.list_item_dynamic2) {

    var type = "1"

    /**
     * Only rows bound after this call use the new type. Rows already on screen keep their old
     * layout until they are rebound.
     */
    fun setType2(type: String) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder?, item: DynamicBean?) {
        XImage.headImage(helper?.getView<ImageView>(R.id.iv_head)!!, item?.photo_path, 1)
        helper.setText(R.id.tv_name, item?.nick_name)
                ?.setText(R.id.tv_content, item?.content)
                ?.addOnClickListener(R.id.iv_head)
                ?.addOnClickListener(R.id.rl_video)
                ?.addOnClickListener(R.id.tv_love)
                ?.setText(R.id.tv_dj, item?.achor_level)
                ?.setText(R.id.tv_time, item?.add_time)
                ?.setText(R.id.tv_address, item?.location)

        // Each flag check sets the view both ways because recycled holders keep whatever
        // visibility the previous item left.
        if (item?.location.isNullOrEmpty()) {
            helper.setVisible(R.id.tv_address, false)
        } else {
            helper.setVisible(R.id.tv_address, true)
        }
        //性别 判断主播显示 等级
        if (item?.sex == "2") {
            // Only sex "2" shows tv_dj with the anchor level. Any other value removes it from the
            // layout.
            helper.setText(R.id.tv_dj, item.achor_level)
            helper.setGone(R.id.tv_dj, true)
        } else {
            helper.setGone(R.id.tv_dj, false)
        }

        //是否VIP 判断用户
        if (item?.is_vip == "1") {
            helper.setGone(R.id.iv_v, true)
        } else {
            helper.setGone(R.id.iv_v, false)
        }


        // 类型2时 显示头像和点赞人数
        if (type == "2") {
            // Each type branch sets iv_v again, so this block must stay after the VIP check above.
            helper.setGone(R.id.iv_con, true)
                    ?.addOnClickListener(R.id.iv_con)
                    ?.setGone(R.id.tv_del, true)
                    ?.addOnClickListener(R.id.tv_del)
                    ?.setText(R.id.tv_love, "${item?.zan_num}人点赞")
                    ?.setGone(R.id.iv_head, true)
                    ?.setGone(R.id.tv_name, true)
                    ?.setGone(R.id.iv_v, item?.is_vip == "1")

        } else if(type == "3"){
            // Type 3 hides the avatar, name, V badge and iv_con, and tv_love shows the bare
            // zan_num. tv_s is changed only here, so in other types it keeps the layout's own
            // visibility.
            helper.setText(R.id.tv_love, item?.zan_num.toString())
                    .setGone(R.id.iv_con, false)
                    ?.setGone(R.id.iv_head, false)
                    ?.setGone(R.id.tv_name, false)
                    ?.setGone(R.id.tv_s, false)
                    ?.setGone(R.id.iv_v, false)
        }else{
            // Any type other than "2" or "3" keeps the author header and the VIP-based V badge,
            // but without type 2's iv_con, delete control or "人点赞" suffix.
            helper.setText(R.id.tv_love, item?.zan_num.toString())
                    .setGone(R.id.iv_con, false)
                    ?.setGone(R.id.iv_head, true)
                    ?.setGone(R.id.tv_name, true)
                    ?.setGone(R.id.iv_v, item?.is_vip == "1")
        }

        val videoLayout = helper.getView<RelativeLayout>(R.id.rl_video)
        val nineGridLayout = helper.getView<NineGridTestLayout>(R.id.layout_nine_grid)

        //1视频
        if (item?.img_url_type=="1"){
            // img_url_type "1" means a video. Only its thumbnail img_url_arr_thumb is loaded into
            // iv_con2, and the grid is hidden.
            nineGridLayout.visibility=View.GONE
            videoLayout.visibility=View.VISIBLE
            XImage.headImage(helper.getView<ImageView>(R.id.iv_con2), item.img_url_arr_thumb, 1)
        }else{
            // Any other value shows the grid collapsed with setIsShowAll(false), fed with a fresh
            // copy of img_url_arr.
            nineGridLayout.visibility=View.VISIBLE
            videoLayout.visibility=View.GONE
            nineGridLayout.setIsShowAll(false)
            var list: MutableList<String> = ArrayList()
            // This !!, together with the == "1" check in the video branch, leaves item non-null
            // for the like and identity checks below.
            for (url: String in item!!.img_url_arr) {
                list.add(url)
            }
            nineGridLayout.setUrlList(list)
        }
        //是否点赞
        val zanView = helper.getView<TextView>(R.id.tv_love)
        // A liked post (is_zan "1") gets the filled zan icon on tv_love's left and #ffff5fa1 text.
        // Otherwise it gets the outline icon and #999999.
        if (item.is_zan == "1") {
            val drawable = mContext.resources.getDrawable(R.mipmap.common_icon_zan_s)
            zanView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            zanView.setTextColor(Color.parseColor("#ffff5fa1"))
        } else {
            zanView.setTextColor(Color.parseColor("#999999"))
            val drawable = mContext.resources.getDrawable(R.mipmap.common_icon_zan_n)
            zanView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        //是否官方user
        if(item.is_identity=="1"){
            // iv_v2 is a second badge, shown only when is_identity is "1".
            helper.setGone(R.id.iv_v2,true)
        }else{
            helper.setGone(R.id.iv_v2,false)
        }
    }
}
