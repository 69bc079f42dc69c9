/*
 * Posts a new dynamic for the current user with text and an image URL string, then reports back to
 * the view. The request carries the stored token, content and img_url. On success the response's
 * info message goes to setData. On error, JsonCallback's own handling runs first and then the
 * view's onError is called.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.PublicDynamicContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class PublicDynamicPresenter(context: Context) : BasePresenter<PublicDynamicContract.View>(context),PublicDynamicContract.Presenter {


    override fun getData(content: String, img_url: String){
        val params =  HttpParams()
            params.put("token",AccountUtils.getUserToken())
            params.put("content",content)
            params.put("img_url",img_url)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Dynamic/create_dynamic")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                override fun onSuccess(success : BaseResponse<Void>?) {
                    if (mRootView != null && success!= null) {
                        success.info?.let { mRootView?.setData(it) }
                    }
                }

                // super.onError runs first so the shared callback's error handling still happens;
                // the view is told only while it is still attached.
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    if (mRootView != null){
                        mRootView?.onError()
                    }
                }
            })
    }
}
