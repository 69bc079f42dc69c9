/*
 * Sends the user's token with an Alipay account and name to the create_ali_pay endpoint, then
 * passes the server's info message to the view's setData; nothing reaches the view when the
 * response, its info or mRootView is null.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AddAlipayContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AddAlipayPresenter(context: Context) : BasePresenter<AddAlipayContract.View>(context), AddAlipayContract.Presenter {
    override fun getData(alipay_account: String, alipay_name: String) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("alipay_account", alipay_account)
        params.put("alipay_name", alipay_name)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/create_ali_pay")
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
