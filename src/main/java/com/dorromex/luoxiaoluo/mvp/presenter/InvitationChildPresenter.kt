/*
 * Posts one request with an empty HttpParams and, if the view is still attached and the reply has
 * info, passes that text to the view's setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.InvitationChildContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class InvitationChildPresenter : BasePresenter<InvitationChildContract.View>, InvitationChildContract.Presenter {
    /**
     * No token or other field is put into params, so the request body is empty.
     */
    override fun getData() {
        val params = HttpParams()
        OkGo.post<BaseResponse<Void>>("https://app-server.example/")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    // A null body or null info ends the callback silently. Only a non-null info
                    // string reaches the view.
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.setData(success.info)
                            }
                        }
                    }
                })
    }

    constructor(context: Context) : super(context)
}
