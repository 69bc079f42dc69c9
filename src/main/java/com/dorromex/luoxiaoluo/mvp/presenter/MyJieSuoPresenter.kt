/*
 * Backs a list of members from the MemberUnlock endpoints and the actions offered on a listed
 * member: opening the member's homepage, following, blocking, loading complaint types and sending
 * a complaint. Every method sends the user token and posts once through OkGo tagged with mContext.
 * Most methods then forward either the data payload or the server's info message to a matching
 * MyJieSuoContract.View method. The list endpoint that getData uses depends on the sex value in
 * preferences, read anew on each call. No state is kept between calls.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyJieSuoBean
import com.dorromex.luoxiaoluo.bean.MyVisitor2Bean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyJieSuoContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyJieSuoPresenter(context: Context) : BasePresenter<MyJieSuoContract.View>(context), MyJieSuoContract.Presenter {
    /**
     * p is sent unchanged under the key p. Each call is an independent request whose single reply
     * goes to setData, so fetching another p means calling again.
     */
    override fun getData(p: Int) {
        val params = HttpParams()

        params.put("token", AccountUtils.getUserToken())
        params.put("p", p)

        // The endpoint is chosen at call time from the stored sex preference. A value of 1 selects
        // unlocked_list, and any other value, such as 0 or 2, selects unlock_user_list. The chosen
        // path passes through StringUrlUtils.addString before posting.
        OkGo.post<BaseResponse<List<MyJieSuoBean>>>(if (PreferenceUtils.getInt("sex") == 1) {
            StringUrlUtils.addString("/Api/MemberUnlock/unlocked_list")
        } else {
            StringUrlUtils.addString("/Api/MemberUnlock/unlock_user_list")
        })
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<MyJieSuoBean>>>(mContext) {
                // Only onSuccess is overridden here and in the other methods of this class, so a
                // failed request never reaches the view through this presenter.
                override fun onSuccess(basic: BaseResponse<List<MyJieSuoBean>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {

                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }

    override fun getVisited() {
        val params = HttpParams()

        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<MyVisitor2Bean>>("https://app.example/index.php/Api/User/get_visited")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<MyVisitor2Bean>>(mContext) {
                override fun onSuccess(basic: BaseResponse<MyVisitor2Bean>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                        }
                    }
                }
            })
    }

    /**
     * Loads one member's homepage from member_id and the caller's token, and delivers the
     * UserInfoBean to setUserInfo when data is present.
     */
    override fun getUserInfo(member_id: String) {
        val params = HttpParams()

        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<UserInfoBean>>("https://app.example/index.php/Api/Index/homepage_member")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext) {
                override fun onSuccess(basic: BaseResponse<UserInfoBean>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setUserInfo(it)
                        }
                    }
                }
            })
    }

    /**
     * type is forwarded unchanged and the presenter does not check it. Only the server's info
     * message reaches View.follow.
     */
    override fun follow(member_id: String, type: String) {
        val params = HttpParams()

        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/User/follow")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {

                        basic.info?.let {
                            mRootView?.follow(it)
                        }
                    }
                }
            })
    }

    /**
     * Uses the same request shape as follow (member_id, type, token) against the User/black
     * endpoint, and the info message goes to View.black.
     */
    override fun black(member_id: String, type: String) {
        val params = HttpParams()

        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/User/black")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {

                        basic.info?.let {
                            mRootView?.black(it)
                        }
                    }
                }
            })
    }

    /**
     * Fetches the ComplaintBean choices and hands them to the view's get_complaint when the data
     * is non-null.
     */
    override fun get_complaint_type_list() {
        val params = HttpParams()

        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://app.example/index.php/Api/Public/get_complaint_type_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<List<ComplaintBean>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.get_complaint(it)
                        }
                    }
                }
            })
    }

    /**
     * Sends member_id and the free-text content with the token. Only the info message comes back,
     * through View.complaint.
     */
    override fun complaint(member_id: String, content: String) {
        val params = HttpParams()

        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/Index/get_complaint_type_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {

                        basic.info?.let {
                            mRootView?.complaint(it)
                        }
                    }
                }
            })
    }


}
