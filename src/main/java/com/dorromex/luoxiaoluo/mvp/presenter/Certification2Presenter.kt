/*
 * Sends identity-verification fields to the server in one asynchronous OkGo POST and reports the
 * outcome to the attached view. getData builds form parameters headed by the stored user token.
 * The reply is parsed into a BaseResponse with no payload, so success forwards only its info text
 * and failure calls the view's onError.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.Certification2Contract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class Certification2Presenter(context: Context) : BasePresenter<Certification2Contract.View>(context), Certification2Contract.Presenter{
    override fun getData(true_name: String, idcard: String, idcard_front: String, idcard_back: String, self_pic: String, head_pic: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("true_name",true_name)
        params.put("idcard",idcard)
        params.put("self_pic",self_pic)
        params.put("head_pic",head_pic)
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/create_authentication")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // If no view is attached or the body is null, the reply is dropped; a null
                        // info likewise means setData is never called.
                        if(mRootView==null || success==null) return
                        success.info?.let { mRootView?.setData(it) }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // The base callback's error handling runs before the view is told, and the
                        // view receives an empty message.
                        super.onError(response)
                        if(mRootView==null) return
                        mRootView?.onError("")
                    }
                })
    }

}
