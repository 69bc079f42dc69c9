/*
 * Publishes a dynamic post for the current user, with an optional location. getData always sends
 * the token, content and img_url, and adds location fields only when bool is true. It posts to the
 * same create_dynamic endpoint as PublicDynamicPresenter. Success forwards info to setData, and
 * errors reach the view's onError after the default handling.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.ReleaseNewsContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ReleaseNewsPresenter(context: Context) : BasePresenter<ReleaseNewsContract.View>(context), ReleaseNewsContract.Presenter {


    override fun getData(content: String, img_url: String,bool:Boolean,address:String){
        val params =  HttpParams()
                params.put("token", AccountUtils.getUserToken())
                params.put("content", content)
                params.put("img_url", img_url)
        // bool chooses the location flag: true sends is_location=1 plus location=address, while
        // false sends is_location=0 and no location key, so address is ignored; for example,
        // getData("hi", "", false, "X") posts no location.
        if (bool){
                params.put("is_location", 1)
                params.put("location", address)
        }else{
                params.put("is_location",0)
        }

        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Dynamic/create_dynamic")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                override fun onSuccess(success : BaseResponse<Void>?) {
                    if (mRootView != null && success!= null) {
                        success.info?.let { mRootView?.setData(it) }
                    }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    if (mRootView!= null){
                        mRootView?.onError()
                    }
                }
            })
    }
}
