/*
 * Requests a single server message for a MyPhotoTypeContract view: getData posts an empty
 * parameter set through OkGo, tagged with mContext, and hands the info string from the
 * BaseResponse to setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoTypeContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyPhotoTypePresenter(context: Context) : BasePresenter<MyPhotoTypeContract.View>(context), MyPhotoTypeContract.Presenter {
    override fun getData() {
        val params = HttpParams()

        OkGo.post<BaseResponse<Void>>("https://app.example/")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                // Nothing reaches the view when mRootView, the response or its info is null.
                // Failures are not forwarded, since onError is not overridden.
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {
                        basic.info?.let {
                            mRootView?.setData(it)
                        }
                    }
                }

            })
    }


}
