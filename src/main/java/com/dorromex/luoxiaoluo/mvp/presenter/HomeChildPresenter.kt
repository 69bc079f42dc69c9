/*
 * Sends six kinds of form posts for one view: a complaint, the complaint type list, blocking or
 * following a member, one member's profile, and a page of feed items. Each method builds fresh
 * HttpParams and always adds the token from AccountUtils.getUserToken(). It then posts with OkGo
 * and, in onSuccess, hands one field of the BaseResponse to a matching view method. Replies with
 * no payload type (Void) pass their info text, while typed replies pass their parsed data. No
 * state is kept between calls, so they can be made in any order and overlap freely.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.HomeChildBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.HomeChildContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class HomeChildPresenter : BasePresenter<HomeChildContract.View>, HomeChildContract.Presenter {
    /**
     * The context goes to BasePresenter, which supplies the mContext used below as request tag and
     * callback argument.
     */
    constructor(context: Context) : super(context)

    /**
     * Sends member_id and content with the token. The reply body has no data, so only its info
     * text goes to the view's complaint method. If info is null, the view is not called.
     */
    override fun complaint(member_id: String, content: String) {
        var params = HttpParams()
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        // Tagging with mContext groups this request with the others from the same context, so OkGo
        // can cancel them together by that tag.
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/Index/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // The reply arrives asynchronously after complaint returns, so the view
                        // may be gone by then. Both null checks keep the callback from
                        // dereferencing a null view or body.
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.complaint(success.info)
                            }
                        }
                    }
                })
    }

    /**
     * Only the token is sent. The ComplaintBean list reaches get_complaint whenever data is
     * non-null, so an empty list is still forwarded but a missing one is not.
     */
    override fun get_complaint_type_list() {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MutableList<ComplaintBean>>>("https://app-server.example/index.php/Api/Public/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MutableList<ComplaintBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MutableList<ComplaintBean>>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.get_complaint(success.data!!)
                            }
                        }
                    }
                })
    }

    /**
     * member_id and type are sent as given; this method does not check the value of type. The
     * outcome comes back only as the info text passed to the view's black method.
     */
    override fun black(member_id: String, type: String) {
        var params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/black")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.black(success.info)
                            }
                        }
                    }
                })
    }

    /**
     * Same request shape as black, differing only in the endpoint and in reporting through the
     * view's follow method.
     */
    override fun follow(member_id: String, type: String) {
        var params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.follow(success.info)
                            }
                        }
                    }
                })
    }

    /**
     * Loads one member's profile, parsed as a UserInfoBean, and hands it to setUserInfo. A reply
     * without data leaves the view unchanged.
     */
    override fun getUserInfo(member_id: String) {
        var params = HttpParams()
        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://app-server.example/index.php/Api/Index/homepage_member")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<UserInfoBean>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.setUserInfo(success.data!!)
                            }
                        }
                    }
                })
    }

    /**
     * Sends page number p and type as Int values, with no range check here. For example,
     * getData(1, 2, x, y) posts p=1, type=2, lng=x, lat=y. The ing argument is sent under the key
     * lng.
     */
    override fun getData(p: Int, type: Int, ing: String, lat: String) {
        val params = HttpParams()
        params.put("p", p)
        params.put("type", type)
        params.put("lng", ing)
        params.put("lat", lat)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MutableList<HomeChildBean>>>("https://app-server.example/index.php/Api/Index/get_index_data")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MutableList<HomeChildBean>>>(mContext) {
                    // setData receives only this page's HomeChildBean list. The presenter keeps no
                    // earlier pages, so appending or replacing the list is up to the view.
                    override fun onSuccess(success: BaseResponse<MutableList<HomeChildBean>>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.setData(success.data!!)
                            }
                        }
                    }
                })
    }
}
