/*
 * Sends the login screen's requests to the app server through OkGo and hands the parsed results
 * back to LoginContract.View through mRootView. Each method builds its own HttpParams and posts
 * them asynchronously, tagged with mContext, and a JsonCallback turns the body into a
 * BaseResponse. SMS-code login, account login and WeChat login each deliver a LoginBean to a
 * separate view method but share setDataError on failure. getCode and get_agreement_info report
 * only successes. No method reads state left by another, so calls may run in any order or overlap.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.AgreementBean
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.LoginContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * mContext, taken from BasePresenter, is used as each request's tag and as the context given to
 * every JsonCallback.
 */
class LoginPresenter(context: Context) : BasePresenter<LoginContract.View>(context), LoginContract.Presenter {

    /**
     * Logs in with a phone number and an SMS code. lat and lng are posted as the strings given,
     * with no validation, so an empty value is sent as is.
     */
    override fun getData(mobile: String, sms_code: String, lat: String, lng: String) {
        var params = HttpParams()
        params.put("mobile", mobile)//手机号
        params.put("sms_code", sms_code)//验证码
        params.put("lat", lat)//设备纬度
        params.put("lng", lng)//设备经度

        // The request is tagged with mContext so OkGo can cancel it by that tag. execute returns
        // at once and the callbacks run later.
        OkGo.post<BaseResponse<LoginBean?>>("https://app-server.example/index.php/Api/Public/login")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LoginBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<LoginBean?>?) {
                        if (mRootView != null && success != null) {
                            // The elvis return leaves onSuccess when data is null, so a response
                            // without a LoginBean reaches neither setData nor setDataError.
                            mRootView?.setData(success.data ?: return)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<LoginBean?>>?) {
                        // super.onError runs first, so JsonCallback's own error handling happens
                        // before the view is told.
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setDataError()
                        }
                    }

                })
    }

    /**
     * Requests an SMS code for the phone number. There is no onError override here, so on failure
     * this class calls no view method.
     */
    override fun getCode(mobile: String) {
        val params = HttpParams()
        params.put("mobile", mobile)//手机号
        // type is fixed at 1 here, while get_agreement_info sends a fixed 2 under the same key to
        // a different endpoint.
        params.put("type", 1)//类型
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/Public/get_sms_code")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // The body type is Void, so the view gets the response's info message
                            // rather than data. A null info skips the call.
                            mRootView?.setCode(success.info ?: return)
                        }
                    }
                })
    }

    override fun account_login(mobile: String, pwd: String, lat: String, lng: String) {
        val params = HttpParams()
        // The phone number is posted under the key nick_id, not mobile, and the password is sent
        // unchanged in the form.
        params.put("nick_id", mobile)//手机号
        params.put("password", pwd)//密码
        params.put("lat", lat)//设备纬度
        params.put("lng", lng)//设备经度
        OkGo.post<BaseResponse<LoginBean?>>("https://app-server.example/index.php/Api/Public/account_login")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LoginBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<LoginBean?>?) {
                        if (mRootView != null && success != null) {
                            // Success is routed to account_login rather than setData, so the view
                            // can tell this login path from the SMS one.
                            mRootView?.account_login(success.data ?: return)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<LoginBean?>>?) {
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setDataError()
                        }
                    }

                })
    }

    /**
     * Fetches agreement info with no token and no onError handler. A null data field leaves the
     * view untouched.
     */
    override fun get_agreement_info() {
        val params = HttpParams()
        params.put("type", 2)
        OkGo.post<BaseResponse<AgreementBean>>("https://app-server.example/index.php/Api/Public/get_agreement_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<AgreementBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<AgreementBean>?) {
                        if (mRootView != null && success != null) {
                            mRootView?.setAgreementInfo(success.data ?: return)
                        }
                    }
                })
    }

    override fun wechat_login(wx_code: String, lat: String, lng: String) {
        val params = HttpParams()
        // wx_code is posted under the key openid. Apart from that the request mirrors
        // account_login, with lat and lng passed through.
        params.put("openid", wx_code)//openid
        params.put("lat", lat)//设备纬度
        params.put("lng", lng)//设备经度
        OkGo.post<BaseResponse<LoginBean?>>("https://app-server.example/index.php/Api/Public/wechat_login")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LoginBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<LoginBean?>?) {
                        if (mRootView != null && success != null) {
                            // Success goes to wechat_login, while failures share setDataError with
                            // the other two login methods.
                            mRootView?.wechat_login(success.data ?: return)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<LoginBean?>>?) {
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setDataError()
                        }
                    }

                })
    }

}
