/*
 * Handles a successful unlock response. The response body is not read. The path taken depends on
 * the activity's isjiesuo value, and both paths hide the dialog1 overlay.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback

class UnlockCallback(
        private val activity: OtherInfoActivity,
        private val info: UserInfo2Bean,
        baseActivity: Context?
    ) : JsonCallback<BaseResponse<Void?>?>(baseActivity) {
        override fun onSuccess(data: BaseResponse<Void?>?) {
            // When isjiesuo is "0", is_zhijiekan is set to 1 before initData runs, so the reload
            // sees the new value. Any other value opens chat with the user's chat name, nickname
            // and photo.
            if (activity.isjiesuo == "0") {
                activity.is_zhijiekan = 1
                activity.initData()
                activity.findViewById<RelativeLayout>(R.id.dialog1).setVisibility(View.GONE)
            } else {
                activity.goChatActivity(info.emchat_username, info.nick_name, info.photo_path)
                activity.findViewById<RelativeLayout>(R.id.dialog1).setVisibility(View.GONE)
            }
        }
    }
