/*
 * Runs the unlock request for the shown user. It checks the VIP, unlock and block flags on the
 * user info in order. Only when every check passes does it post the unlock_member request, whose
 * response goes to UnlockCallback.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.startActivity

public fun unlockAction(activity: OtherInfoActivity, info: UserInfo2Bean) {
        //判断是不是vip
        if (info.man_is_vip != "1") {
            activity.startActivity<MemberExclusiveActivity>()
            activity.findViewById<RelativeLayout>(R.id.dialog1).setVisibility(View.GONE)
            return
        }
        // Any value other than "1" returns silently, without a toast.
        if (info.is_unlock_num != "1") {
            return
        }
        // Each block check shows a short toast and stops before any network call.
        if (info.is_black == 1) {
            Toast.makeText(activity, "对方已被您拉黑", Toast.LENGTH_SHORT).show()
            return
        }
        if (info.is_black_he == 1) {
            Toast.makeText(activity, "您已被对方拉黑", Toast.LENGTH_SHORT).show()
            return
        }
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("member_id", activity.userId)
        params.put("unlock_type", "0")
        // The request is tagged with the activity. Both the activity and its context are passed to
        // the callback.
        OkGo.post<BaseResponse<Void?>?>("https://app-server.example/index.php/Api/MemberUnlock/unlock_member")
            .tag(activity)
            .params(params)
            .execute(UnlockCallback(activity, info, activity))
}
