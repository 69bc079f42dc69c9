/*
 * Posts one request for the payment-success screen and passes the reply's info message to the
 * view's setData; a null view, response or info means the view is not called.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.PaySuccessContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PaySuccessPresenter(context: Context) : BasePresenter<PaySuccessContract.View>(context),
        PaySuccessContract.Presenter {
    override fun getData() {
        // The form is empty, so no token or other field is sent with this request.
        val params = HttpParams()
        OkGo.post<BaseResponse<Void>>("https://app-server.example/")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // The body is typed Void, so the info text is the only value the view
                            // receives.
                            success.info?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }

                })
    }

}
