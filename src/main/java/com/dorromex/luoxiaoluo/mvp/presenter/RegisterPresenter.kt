/*
 * Sends a POST with an empty parameter set and, on success, passes the response's info text to the
 * view's setData. No token or other field is added, and this class does not handle errors.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.RegisterContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RegisterPresenter(context: Context) : BasePresenter<RegisterContract.View>(context), RegisterContract.Presenter {

    override fun getData(){
        val params = HttpParams()
        OkGo.post<BaseResponse<Void>>("https://api.example/")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                override fun onSuccess(success : BaseResponse<Void>?) {
                    // A null info value skips setData even when the call succeeds.
                    if (mRootView != null && success!= null) {
                        success.info?.let { mRootView?.setData(it) }
                    }
                }
            })
    }
}
