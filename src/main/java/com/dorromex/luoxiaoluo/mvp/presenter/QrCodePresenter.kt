/*
 * Fetches the current user's invite code data and gives it to the view. Only the stored token is
 * sent. When a view is attached and both the response and its data are non-null, setData receives
 * the InviteCodeBean; otherwise the result is dropped silently.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.InviteCodeBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.QrCodeContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class QrCodePresenter(context: Context) : BasePresenter<QrCodeContract.View>(context), QrCodeContract.Presenter {

    override fun getData(){
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<InviteCodeBean>>("https://api.example/index.php/Api/User/myInviteCode")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<InviteCodeBean>>(mContext!!){
                override fun onSuccess(success : BaseResponse<InviteCodeBean>?) {
                    if (mRootView != null && success!= null) {
                        success.data?.let { mRootView?.setData(it) }
                    }
                }
            })
    }
}
