/*
 * Posts caller-supplied params to the endpoint that StringUrlUtils.addString builds from url, and
 * forwards the server's info message to the view's setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AuthenticationThreeContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AuthenticationThreePresenter(context: Context) : BasePresenter<AuthenticationThreeContract.View>(context), AuthenticationThreeContract.Presenter {
    /**
     * Only success is handled here; a failed request never reaches the view, and a success with
     * null info or a null mRootView is dropped.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }
}
