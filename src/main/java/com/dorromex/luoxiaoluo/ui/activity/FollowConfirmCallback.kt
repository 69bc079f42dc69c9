/*
 * Dialog callback that, when the user confirms, calls the activity presenter's follow with this
 * user's id and the flag "1".
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.utils.DialogCallBack

class FollowConfirmCallback(
        private val activity: OtherInfoActivity,
        private val info: UserInfo2Bean
    ) : DialogCallBack {
        override fun onConfirm() {
            activity.mPresenter.follow(info.id, "1")
        }
    }
