/*
 * Fetches a withdrawal summary and submits a withdrawal of a given integral amount, both as
 * token-authenticated OkGo POSTs tagged by mContext. getData forwards the response's data object,
 * while get_withdraw_list forwards the info field because its body is Void. Neither method keeps
 * state, and each forwards its result only when a view is attached and the needed field is
 * non-null.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.WithdrawalBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.WithdrawalContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class WithdrawalPresenter(context: Context) : BasePresenter<WithdrawalContract.View>(context), WithdrawalContract.Presenter {
    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<WithdrawalBean>>("https://api.example/index.php/Api/User/get_integral")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<WithdrawalBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<WithdrawalBean>?) {
                    if (mRootView != null && response != null) {
                        // A reply with null data leaves the view untouched.
                        response.data?.let {
                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }

    /**
     * Despite its name, this posts to the withdraw endpoint to submit a withdrawal rather than to
     * fetch a list.
     */
    override fun get_withdraw_list(integral: String) {
        val params = HttpParams()
        // integral is sent as a string with no parsing or range check here.
        params.put("integral", integral)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/withdraw")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null && response != null) {
                        // The view receives only the info field; no updated summary comes back
                        // from this call, and getData is the method here that returns one.
                        response.info?.let {
                            mRootView?.get_withdraw_list(it)
                        }
                    }
                }
            })
    }


}
