/*
 * Fetches data for the user data screen by posting an empty HttpParams, without a token, and hands
 * the reply's info field to the view's setData. A null view, null response or null info means the
 * view is not called at all.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.UserDataContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class UserDataPresenter(context: Context): BasePresenter<UserDataContract.View>(context),UserDataContract.Presenter {
    override fun getData() {
        val params = HttpParams()
        OkGo.post<BaseResponse<Void?>>("https://api.example/")
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<Void?>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView!=null&&success!=null){
                            success.info?.let { mRootView?.setData(it) }
                        }
                    }

                })
    }

}
