/*
 * Fetches the current user's invitation data. The token from AccountUtils is the only parameter,
 * and the reply's data is parsed as a single InvitationBean. That object goes to setData when both
 * the view and the data are present.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.InvitationContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class InvitationPresenter : BasePresenter<InvitationContract.View>, InvitationContract.Presenter {
    /**
     * The result is one object, not a list. The request is tagged with mContext so it can be
     * cancelled along with other requests from that context.
     */
    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<InvitationBean>>("https://app-server.example/index.php/Api/User/myInviteList")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<InvitationBean>>(mContext) {
                    // The reply comes after getData returns, so the view may have been cleared. A
                    // null view, body or data field means setData is not called.
                    override fun onSuccess(success: BaseResponse<InvitationBean>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.setData(success.data!!)
                            }
                        }
                    }
                })
    }

    constructor(context: Context) : super(context)
}
