/*
 * Shows a confirm dialog with fixed title, message and button text. Confirming runs
 * FollowConfirmCallback for this user.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.widget.MyDialog

public suspend fun unfollowDialog(activity: OtherInfoActivity, info: UserInfo2Bean) {
        MyDialog(activity).getDialogDate(
            FollowConfirmCallback(activity, info),
            "提醒", "是否取消关注", "确定"
        )
}
