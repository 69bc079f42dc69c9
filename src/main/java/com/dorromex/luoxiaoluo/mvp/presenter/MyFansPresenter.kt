/*
 * Fetches a paged fans list, one member's homepage profile and the complaint-type list, and posts
 * follow, black and complaint actions, all as asynchronous OkGo POSTs carrying the AccountUtils
 * token. Every request is tagged with mContext and parsed by JsonCallback, and its success result
 * goes to the matching MyFansContract.View method. List and profile calls pass the response's data
 * field, while action calls pass only its info field. A result is dropped if mRootView is null or
 * the needed field is missing, and only onSuccess is overridden in these callbacks.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyFansContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyFansPresenter constructor(context: Context) : BasePresenter<MyFansContract.View>(context), MyFansContract.Presenter {
    /**
     * The list from get_fans_list reaches setData as returned. An empty list is still delivered,
     * while a null data field leaves the view untouched.
     */
    override fun getData(p: Int) {
        val params = HttpParams()
        // The request sends the token and the page number.
        params.put("token", AccountUtils.getUserToken())
        params.put("p", p)
        // The generic type given here decides how JsonCallback converts the body: a list of
        // FansBean inside BaseResponse.
        OkGo.post<BaseResponse<List<FansBean>>>("https://api.example/index.php/Api/User/get_fans_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<FansBean>>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<List<FansBean>>?) {
                        // The reply arrives asynchronously, and mRootView is read again with ?.
                        // below. A view detached in between simply gets no call.
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    /**
     * member_id and type are sent as given, with no check here. The view's follow receives only
     * the info field, not the member or type it refers to.
     */
    override fun follow(member_id: String, type: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.follow(it)
                            }
                        }
                    }
                })
    }

    /**
     * Asks homepage_member for one member's profile. The UserInfoBean in data goes to setUserInfo,
     * and a null data field means no call.
     */
    override fun getUserInfo(member_id: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://api.example/index.php/Api/Index/homepage_member")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<UserInfoBean>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setUserInfo(it)
                            }
                        }
                    }
                })
    }

    /**
     * Sends exactly the same request as follow and reports through the same view follow callback,
     * so the view cannot tell which of the two started it.
     */
    override fun follow2(member_id: String, type: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.follow(it)
                            }
                        }
                    }
                })
    }

    /**
     * Takes the same three parameters as follow but posts them to User/black, and passes the
     * reply's info field to the view's black.
     */
    override fun black(member_id: String, type: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/black")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.black(it)
                            }
                        }
                    }
                })
    }

    /**
     * Only the token is sent. The returned ComplaintBean list goes to get_complaint, including
     * when it is empty, and is skipped when data is null.
     */
    override fun get_complaint_type_list() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://api.example/index.php/Api/Public/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<List<ComplaintBean>>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.get_complaint(it)
                            }
                        }
                    }
                })
    }

    /**
     * Sends member_id and the free-text content with the token. The content is passed through
     * unchanged, and the view's complaint gets the info field.
     */
    override fun complaint(member_id: String, content: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Index/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // As in every callback here, a missing info field means the view hears
                        // nothing about this request.
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.complaint(it)
                            }
                        }
                    }
                })
    }
}
