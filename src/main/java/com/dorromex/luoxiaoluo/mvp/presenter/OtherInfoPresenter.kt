/*
 * Sends POST requests for another member's profile screen and passes each parsed reply to
 * mRootView. Each method builds its own HttpParams form with the stored token and its arguments,
 * posts it via OkGo tagged with mContext, and parses a BaseResponse of a fixed type.
 * Data-returning calls (profile, personal info, complaint types) forward the data field, while
 * follow, black and complaint forward only the info message. Calls share no state and can run in
 * any order, and any reply with a null view, response or payload is dropped silently.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.OtherInfoContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OtherInfoPresenter(context: Context) : BasePresenter<OtherInfoContract.View>(context),
        OtherInfoContract.Presenter {
    /**
     * Same request and reply handling as the follow in MyVisitorPresenter: member_id, type and
     * token are posted and only the info text reaches the view.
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
                            success.info?.let {
                                mRootView?.follow(it)
                            }
                        }
                    }
                })
    }

    /**
     * Content goes out unmodified; the view learns the outcome only through the info string, so a
     * reply with null info gives it no signal at all.
     */
    override fun complaint(member_id: String, content: String) {
       var params = HttpParams()
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/Index/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.complaint(it)
                            }
                        }
                    }
                })
    }

    /**
     * Carries no member_id, so the PersonalInfoBean returned is whichever account the token
     * belongs to, not the member shown by getData.
     */
    override fun personal_info() {
       val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<PersonalInfoBean>>("https://app-server.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.personal_info(it)
                            }
                        }
                    }
                })
    }

    /**
     * The ComplaintBean list is forwarded to get_complaint even when empty; only a null data field
     * stops the call.
     */
    override fun get_complaint_type_list() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://app-server.example/index.php/Api/Public/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext) {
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
     * Posts member_id, type and token to the black endpoint and passes only the reply's info text
     * to the view's black method.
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
                            success.info?.let {
                                mRootView?.black(it)
                            }
                        }
                    }

                })
    }

    /**
     * Unlike getUserInfo in MyVisitorPresenter, this posts to homepage_anchor and parses a
     * UserInfo2Bean, which is handed to setData.
     */
    override fun getData(member_id: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfo2Bean>>("https://app-server.example/index.php/Api/Index/homepage_anchor")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfo2Bean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<UserInfo2Bean>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }
}
