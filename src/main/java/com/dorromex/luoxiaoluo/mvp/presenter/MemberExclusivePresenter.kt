/*
 * Drives the VIP screen: getData fetches VIP info for the stored token, and recharge_vip starts a
 * VIP purchase. Each posts through OkGo and hands the parsed bean to its own view method. Both
 * read the token from AccountUtils on every call and share no other state, so they can be called
 * in any order. Neither overrides onError, so only successes with non-null data reach the view.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.MemberExclusiveBean
import com.dorromex.luoxiaoluo.bean.PayBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MemberExclusiveContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MemberExclusivePresenter(context: Context) : BasePresenter<MemberExclusiveContract.View>(context), MemberExclusiveContract.Presenter {

    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MemberExclusiveBean?>>("https://app-server.example/index.php/Api/User/get_vip_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MemberExclusiveBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MemberExclusiveBean?>?) {
                        if (mRootView != null && success != null) {
                            mRootView?.setData(success.data ?: return)
                        }
                    }

                })
    }

    /**
     * id and pay_type are passed through as strings without checks. The PayBean that comes back
     * goes to the view's recharge_vip.
     */
    override fun recharge_vip(id: String, pay_type: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("id", id)
        params.put("pay_type", pay_type)//支付方式
        OkGo.post<BaseResponse<PayBean?>>("https://app-server.example/index.php/Api/User/recharge_vip")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PayBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<PayBean?>?) {
                        if (mRootView != null && success != null) {
                            // When data is null, onSuccess returns before the view is called, so
                            // the view never receives a PayBean for that response.
                            mRootView?.recharge_vip(success.data ?: return)
                        }
                    }

                })
    }

}
