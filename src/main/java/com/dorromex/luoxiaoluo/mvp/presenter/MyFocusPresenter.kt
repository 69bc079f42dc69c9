/*
 * Fetches a paged list of followed members, one member's homepage profile and the complaint-type
 * list, and posts follow, black and complaint actions. It does this through OkGo POSTs that each
 * carry the AccountUtils token and are tagged with mContext. Every response is parsed by
 * JsonCallback and, on success, forwarded to the matching MyFocusContract.View method. Fetches
 * forward the data field, and actions forward only the info field. Apart from the list endpoint,
 * get_follow_list, the requests and view calls match MyFansPresenter one for one, so a change to a
 * shared endpoint usually has to be made in both.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyFocusContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyFocusPresenter constructor(context: Context) : BasePresenter<MyFocusContract.View>(context), MyFocusContract.Presenter {
    /**
     * Posts the token and p to get_follow_list. The reply is parsed into the same FansBean list
     * type the fans list uses and handed to setData unchanged.
     */
    override fun getData(p: Int) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("p", p)
        OkGo.post<BaseResponse<List<FansBean>>>("https://api.example/index.php/Api/User/get_follow_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<FansBean>>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<List<FansBean>>?) {
                        // Both the view and the response must be present. A null data field inside
                        // a present response also suppresses the setData call.
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    /**
     * member_id and type go to User/follow exactly as passed. The view's follow receives only the
     * reply's info field, so it must already know which member it acted on.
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
                    // The callback runs after the request completes, possibly after the view was
                    // detached. The null check and the ?. call make that case a silent no-op.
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
     * Loads a member's profile from homepage_member and passes the UserInfoBean in data to
     * setUserInfo. A null data field means no call.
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
     * Identical request and view callback to follow, so both calls show up to the view the same
     * way.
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
     * Same parameters as follow, posted to User/black instead. The reply's info field goes to the
     * view's black.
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
     * Needs only the token. The ComplaintBean list in data is forwarded to get_complaint,
     * including an empty list, and a null data field is ignored.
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
     * Posts member_id, the free-text content and the token. The view's complaint gets only the
     * info field of the reply.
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
                        // A missing info field drops the result, so the view receives no notice
                        // for this request.
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.complaint(it)
                            }
                        }
                    }
                })
    }
}
