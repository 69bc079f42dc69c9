/*
 * Loads the top-up options and the user's profile and starts a recharge order, forwarding each
 * typed reply to the TopUp view. All three methods send the stored token through OkGo and read
 * only the data field of the BaseResponse, so a reply with null data leaves the view untouched.
 * The three requests are independent and asynchronous. Nothing here makes getUserInfo wait for
 * getData or orders their replies.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.PayBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.TopUpBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.TopUpContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class TopUpPresenter(context: Context) : BasePresenter<TopUpContract.View>(context), TopUpContract.Presenter {
    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<List<TopUpBean>>>("https://api.example/index.php/Api/Public/get_diamond_option_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<TopUpBean>>>(mContext){
                    override fun onSuccess(success: BaseResponse<List<TopUpBean>>?) {
                        if (mRootView!=null&&success!=null) {
                            // let only filters out null, so an empty option list still reaches
                            // setData and the view must handle zero entries.
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    /**
     * getUserInfo uses the same personal_info endpoint as the settings profile call, but its
     * callback is typed PersonalInfoBean? and reports to setUserInfo.
     */
    override fun getUserInfo() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<PersonalInfoBean?>>("https://api.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean?>>(mContext){
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.data?.let {
                                mRootView?.setUserInfo(it)
                            }
                        }
                    }
                })
    }

    /**
     * id and pay_type go to the recharge endpoint unchanged, and the returned PayBean is passed
     * whole to create_ali_pay on the view, which decides what to do with it.
     */
    override fun create_ali_pay(id: String, pay_type: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("id",id)
        params.put("pay_type",pay_type)

        OkGo.post<BaseResponse<PayBean?>>("https://api.example/index.php/Api/User/recharge")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PayBean?>>(mContext){
                    override fun onSuccess(success: BaseResponse<PayBean?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.data?.let {
                                mRootView?.create_ali_pay(it)
                            }
                        }
                    }
                })
    }
}
