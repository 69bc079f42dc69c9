/*
 * Fetches the token holder's PersonalInfoBean with one POST for the wallet screen and passes the
 * data to the view's setData, doing nothing when the view, the response or its data is null.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyWalletContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyWalletPresenter(context: Context) : BasePresenter<MyWalletContract.View>(context),
        MyWalletContract.Presenter {
    /**
     * The form holds only the token, so the account whose info is returned depends entirely on
     * that token.
     */
    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<PersonalInfoBean>>("https://app-server.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean>?) {
                        // A reply arriving after mRootView is cleared, or with null data, is
                        // ignored without notifying the view.
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }

                })
    }


}
