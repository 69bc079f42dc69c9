/*
 * Sends token-authenticated form POSTs about a member (their page data, block, follow, complaint)
 * and about the current account, and passes each parsed reply to the attached view. Every method
 * builds an HttpParams holding the current token plus its own arguments, posts it with OkGo tagged
 * by mContext, and parses the reply through JsonCallback into a BaseResponse. A result reaches
 * mRootView only when a view is attached, the response is non-null and the chosen field is
 * non-null; otherwise it is dropped. The methods share only mContext and mRootView, so they can be
 * called in any order.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.UserInfoContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class UserInfoPresenter(context: Context) : BasePresenter<UserInfoContract.View>(context), UserInfoContract.Presenter {
    override fun getData(member_id: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        // The token is read at call time, so each request carries whatever token AccountUtils
        // holds at that moment.
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfo2Bean>>("https://api.example/index.php/Api/Index/homepage_anchor")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<UserInfo2Bean>>(mContext) {
                override fun onSuccess(response: BaseResponse<UserInfo2Bean>?) {
                    // Both checks matter: the view may be detached by the time the reply arrives,
                    // and the callback's response parameter is nullable.
                    if (mRootView != null && response != null) {
                        // A null data field is treated like no result, so setData is never called
                        // with null.
                        response.data?.let {
                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }

    override fun black(member_id: String, type: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        // type is sent unchanged; this presenter does not check or interpret it.
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/black")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null && response != null) {
                        // The body type is Void, so there is no data to pass on; the view gets the
                        // response's info field instead.
                        response.info?.let {
                            mRootView?.black(it)
                        }
                    }
                }
            })
    }

    override fun follow(member_id: String, type: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/follow")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null && response != null) {
                        response.info?.let {
                            mRootView?.follow(it)
                        }
                    }
                }
            })
    }

    override fun get_complaint_type_list() {
        val params = HttpParams()
        // Only the token is sent; the request names no member.
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://api.example/index.php/Api/Public/get_complaint_type_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<List<ComplaintBean>>?) {
                    if (mRootView != null && response != null) {
                        response.data?.let {
                            mRootView?.get_complaint(it)
                        }
                    }
                }
            })
    }

    override fun complaint(member_id: String, content: String) {
        val params = HttpParams()
        // member_id and content are sent as given, with no empty-value check here.
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Index/get_complaint_type_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null && response != null) {
                        response.info?.let {
                            mRootView?.complaint(it)
                        }
                    }
                }
            })
    }

    override fun personal_info() {
        val params = HttpParams()
        // No member_id is sent, so the token is the only identifying value in this request.
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<PersonalInfoBean>>("https://api.example/index.php/Api/User/personal_info")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PersonalInfoBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<PersonalInfoBean>?) {
                    if (mRootView != null && response != null) {
                        // Same guard as the other calls: no view, no response or no data means the
                        // view is not called.
                        response.data?.let {
                            mRootView?.personal_info(it)
                        }
                    }
                }
            })
    }

}
