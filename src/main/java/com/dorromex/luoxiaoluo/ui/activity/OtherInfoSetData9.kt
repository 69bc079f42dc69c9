/*
 * Sends an unlock request for the member shown in an OtherInfoActivity and updates that activity
 * from the reply. The class keeps the activity and the profile bean already loaded for it. unlock
 * posts the token, member id and unlock type, and onSuccess reads the activity's isjiesuo flag to
 * choose between reloading the profile and opening a chat with that profile's chat username,
 * nickname and photo. Every success branch hides the dialog1 layout, and a reply carrying the
 * fixed balance message shows a recharge dialog instead.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View
import android.widget.RelativeLayout

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.JieSuoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OtherInfoSetData9 (val activity: OtherInfoActivity, val info:UserInfo2Bean){

    /**
     * Unlocks activity.userId with unlock type "1". The branch taken depends on
     * activity.isjiesuo as it is when the response arrives, not when the request is sent.
     */
    fun unlock(){
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("member_id", activity.userId)
        params.put("unlock_type", "1")
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        OkGo.post<BaseResponse<JieSuoBean>>("https://api.example/index.php/Api/MemberUnlock/unlock_member")
                .tag(activity)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<JieSuoBean>>(activity) {


                    override fun onSuccess(success: BaseResponse<JieSuoBean>?) {
                        // not yet unlocked: reload the profile; otherwise open the chat
                        if (activity.isjiesuo == "0") {
                            // The !! throws if a null body reaches onSuccess, and the info text is
                            // compared exactly, so any other message is treated as a completed
                            // unlock.
                            if (success!!.info == "聊币不足") {
                                activity.findViewById<RelativeLayout>(R.id.dialog1).visibility = View.GONE
                                MyDialog(activity).showDilaog("充值后即可解锁")

                            }else{
                                // This flag is set before initData, so the reload already sees it
                                // as 1.
                                activity.is_zhijiekan = 1
                                activity.initData()
                                activity.findViewById<RelativeLayout>(R.id.dialog1).visibility = View.GONE

                            }

                        } else {
                            if (success!!.info == "聊币不足") {
                                activity.findViewById<RelativeLayout>(R.id.dialog1).visibility = View.GONE
                                MyDialog(activity).showDilaog("充值后即可解锁")

                            }else {

                                // The chat target comes from the bean passed in at construction,
                                // not from a response field.
                                activity.goChatActivity(info.emchat_username, info.nick_name, info.photo_path)
                                activity.findViewById<RelativeLayout>(R.id.dialog1).visibility = View.GONE
                            }
                        }
                    }

                })
    }
}
