/*
 * Sends POST requests for a visitor screen and hands each parsed reply to the attached view
 * through mRootView. Every method builds a fresh HttpParams form with the stored user token plus
 * its own arguments, posts it through OkGo tagged with mContext, and parses the body as a
 * BaseResponse of a fixed type in a JsonCallback. Lookups (visit list, visit summary, member
 * profile, complaint types) forward the response's data, while actions (follow, black, complaint)
 * forward its info message. No state is kept between calls, so the methods can run in any order,
 * and a reply that lands while mRootView is null is dropped.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyVisitor2Bean
import com.dorromex.luoxiaoluo.bean.MyVisitorBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyVisitorContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyVisitorPresenter(context: Context) : BasePresenter<MyVisitorContract.View>(context),
        MyVisitorContract.Presenter {
    /**
     * Both integers go out unchanged as the form fields p and type; nothing here checks their
     * range, and the resulting list reaches the view through setData.
     */
    override fun getData(p: Int, type: Int) {
        val params = HttpParams()
        // The token is read when the request is built, so a token replaced between calls is used
        // from the next request on.
        params.put("token", AccountUtils.getUserToken())
        params.put("type", type)
        params.put("p", p)
        // Tagging with mContext lets OkGo cancel every request of this screen together by that
        // tag.
        OkGo.post<BaseResponse<List<MyVisitorBean>>>("https://app-server.example/index.php/Api/User/get_visited_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<MyVisitorBean>>>(mContext) {
                    // An empty list is non-null and is still forwarded, so setData must cope with
                    // zero items; only a null response or null data leaves the view uncalled.
                    override fun onSuccess(success: BaseResponse<List<MyVisitorBean>>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }

                })
    }

    /**
     * Sends only the token and delivers a single MyVisitor2Bean to setVisited, independent of any
     * getData page.
     */
    override fun getVisited() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MyVisitor2Bean>>("https://app-server.example/index.php/Api/User/get_visited")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MyVisitor2Bean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MyVisitor2Bean>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setVisited(it)
                            }
                        }
                    }

                })
    }

    /**
     * The member_id is posted as given together with the token, and the returned UserInfoBean goes
     * to setUserInfo.
     */
    override fun getUserInfo(member_id: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://app-server.example/index.php/Api/Index/homepage_member")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext) {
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
     * The type string is passed through untouched, so this one method covers whatever values the
     * endpoint accepts for it.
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
                            // With a Void body there is no data to read, so the server's info text
                            // is all the view gets; a reply with null info never reaches follow.
                            success.info?.let {
                                mRootView?.follow(it)
                            }
                        }
                    }

                })
    }

    /**
     * Mirrors follow in form and reply handling but posts to the black endpoint and reports
     * through the view's black method.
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
     * Only the token is sent; the list of ComplaintBean items is handed to get_complaint, even
     * when it is empty.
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
     * The content text is sent as-is with the target member_id, and only the reply's info message
     * is passed on to the view's complaint method.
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
}
