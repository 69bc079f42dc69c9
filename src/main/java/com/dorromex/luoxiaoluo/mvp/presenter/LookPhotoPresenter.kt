/*
 * Posts an empty parameter set to the server root and passes the response's info message to
 * LookPhotoContract.View.setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.LookPhotoContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class LookPhotoPresenter(context: Context) : BasePresenter<LookPhotoContract.View>(context), LookPhotoContract.Presenter {

    override fun getData() {
        val params = HttpParams()

        OkGo.post<BaseResponse<Void>>("https://app-server.example/")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // Only info is forwarded. A null response or a null info calls
                            // nothing, and since there is no onError override, a failure reaches
                            // no view method.
                            mRootView?.setData(success.info ?: return)
                        }
                    }

                })
    }

}
