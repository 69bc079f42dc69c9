/*
 * Reads and updates the user's personal settings: getData loads a PersonalInfoBean from
 * personal_info, and edit_personal_info posts new is_video and is_voice values. Both send the
 * token from AccountUtils, and their results go to separate view methods. The edit path passes on
 * only the server's info message, and neither method handles failure itself.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.ModeSettingContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ModeSettingPresenter(context: Context) : BasePresenter<ModeSettingContract.View>(context), ModeSettingContract.Presenter {

    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<PersonalInfoBean?>>("https://app-server.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean?>?) {
                        if (mRootView != null && success != null) {
                            mRootView?.setData(success.data ?: return)
                        }
                    }
                })
    }

    /**
     * The arguments arrive as is_video then is_voice but are sent by key, so swapping them at a
     * call site would not be caught here.
     */
    override fun edit_personal_info(is_video: String, is_voice: String) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("is_voice", is_voice)
        params.put("is_video", is_video)
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/edit_personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // The view gets the info string, not the updated settings. A null info
                            // skips the call.
                            mRootView?.edit_personal_info(success.info ?: return)
                        }
                    }
                })
    }

}
