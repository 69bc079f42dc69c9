/*
 * Renders the chat messages shown during a video call. Each row layout has four sections: gift
 * received (rl_1), gift sent (rl_2), text received (ll_receive) and text sent (ll_send). The
 * is_gift_giving attribute and the message direction decide which one section is shown. Because
 * rows are recycled, every branch sets the visibility of all four sections.
 */
package com.dorromex.luoxiaoluo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * 视频通话适配器
 */
class VideoCallAdapter:BaseQuickAdapter<EMMessage,BaseViewHolder>(R.layout.list_item_video_call) {
    override fun convert(helper: BaseViewHolder?, item: EMMessage?) {
        // A null message fails at once instead of partway through binding.
        item?: throw NullPointerException()

        // Messages without this attribute default to false and are drawn as text.
        if (item.getBooleanAttribute("is_gift_giving", false)) {
            val iv_1 = helper?.getView<ImageView>(R.id.iv_head3)
            val iv_2 = helper?.getView<ImageView>(R.id.iv_head4)
            // Missing attributes become empty strings, so the views still get a value.
            val headPic: String = item.getStringAttribute("headPic", "")
            val img_url: String = item.getStringAttribute("img_url", "")
            val gift_name: String = item.getStringAttribute("gift_name", "")
            val nickname: String = item.getStringAttribute("nickname", "")
            val Nickname_s: String = item.getStringAttribute("nickname_s", "")

            // A received gift shows the sender's nickname with the gift name after a prefix. A
            // sent gift uses nickname_s and the bare gift name.
            if (item.direct() == EMMessage.Direct.RECEIVE) {
                helper?.setGone(R.id.rl_1, true)
                    ?.setGone(R.id.ll_receive, false)
                    ?.setGone(R.id.ll_send, false)
                    ?.setGone(R.id.rl_2, false)
                XImage.headImage(iv_1!!, headPic, 1)
                helper?.setText(R.id.tv_name, nickname)
                    ?.setText(R.id.tv_gift_name, "一个" + gift_name)
                // The gift image is loaded from its URL into the section being shown.
                Glide.with(mContext).load(img_url).into(helper?.getView<ImageView>(R.id.iv_gift)!!)
            } else {
                helper?.setGone(R.id.rl_1, false)
                    ?.setGone(R.id.ll_receive, false)
                    ?.setGone(R.id.ll_send, false)
                    ?.setGone(R.id.rl_2, true)
                XImage.headImage(iv_2!!,headPic, 1)
                helper?.setText(R.id.tv_name2, Nickname_s)
                    ?.setText(R.id.tv_gift_name2, gift_name)
                Glide.with(mContext).load(img_url).into(helper?.getView<ImageView>(R.id.iv_gift2)!!)

            }

        }else{
            if (item.direct() == EMMessage.Direct.RECEIVE) {
                helper?.setGone(R.id.ll_receive, true)
                    ?.setGone(R.id.ll_send, false)
                    ?.setGone(R.id.rl_1, false)
                    ?.setGone(R.id.rl_2, false)
                // The cast throws if a non-gift message does not have a text body.
                val txtBody1 = item.body as EMTextMessageBody
                helper?.setText(R.id.tv_receive,txtBody1.message)

            }else {
                helper?.setGone(R.id.ll_receive, false)
                    ?.setGone(R.id.ll_send, true)
                    ?.setGone(R.id.rl_1, false)
                    ?.setGone(R.id.rl_2, false)
                val txtBody2 = item.body as EMTextMessageBody
                helper?.setText(R.id.tv_send,txtBody2.message)
            }
            // Both avatars are loaded for every text row, including the one in the hidden section.
            val iv_send = helper?.getView<ImageView>(R.id.iv_send_iv)
            val iv_receive = helper?.getView<ImageView>(R.id.iv_receive_iv)
            val headPic: String = item.getStringAttribute("headPic", "")
            // The incoming avatar comes from the message's headPic attribute. The outgoing avatar
            // comes from the locally stored headPic preference.
            XImage.headImage(iv_receive!!, headPic, 1)
            DemoHelper.getInstance().currentUsernName
            XImage.headImage(iv_send!!, PreferenceUtils.getString("headPic"), 1)

        }
    }
}
