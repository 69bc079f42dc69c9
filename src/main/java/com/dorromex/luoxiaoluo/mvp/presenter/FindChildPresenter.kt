/*
 * Drives a list loaded by getData and the actions taken on its entries: opening a profile, the
 * follow and black actions, and filing a complaint together with fetching the complaint types.
 * Every method issues one asynchronous OkGo POST tagged with mContext. Each reply is delivered to
 * the view method of matching name only when a view is attached and the parsed field is non-null.
 * The list request goes without the user token, while the others attach it from AccountUtils. The
 * action calls return no payload, so the server's info text is what the view receives.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FindChildBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.FindChildContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class FindChildPresenter(context: Context) : BasePresenter<FindChildContract.View>(context), FindChildContract.Presenter{
    /**
     * Only type and time are sent; no token is attached, unlike every other request in this
     * presenter.
     */
    override fun getData(type: Int, time: Int) {
        val params = HttpParams()
        params.put("type",type)
        params.put("time",time)
        OkGo.post<BaseResponse<List<FindChildBean>>>("https://app-server.example/index.php/Api/RankList/rank_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<FindChildBean>>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<List<FindChildBean>>?) {
                        if(mRootView==null || success==null) return
                        success.data?.let { mRootView?.setData(it) }

                    }

                })
    }

    /**
     * This profile request posts to a different homepage endpoint from
     * DynamicPresenter.getUserInfo, yet feeds the same setUserInfo view method with a
     * UserInfoBean.
     */
    override fun getUserInfo(member_id: String) {
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://app-server.example/index.php/Api/Index/homepage_anchor")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext, false){
                    override fun onSuccess(s: BaseResponse<UserInfoBean>?) {
                        if(mRootView==null || s==null) return
                        s.data?.let { mRootView?.setUserInfo(it) }
                    }
                })
    }

    /**
     * type is passed through untouched; the presenter does not interpret it, so the caller picks
     * its value and the view learns the outcome only from info.
     */
    override fun follow(member_id: String,type:String) {
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("type",type)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<Void>?) {
                        if(mRootView==null || s==null) return
                        s.info?.let { mRootView?.follow(it) }
                    }
                })
    }

    /**
     * Same shape as follow: member_id, type and token go in, and the info text goes out to the
     * view's black method.
     */
    override fun black(member_id: String,type:String) {
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("type",type)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/black")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<Void>?) {
                        if(mRootView==null || s==null) return
                        s.info?.let { mRootView?.black(it) }
                    }
                })
    }

    /**
     * Delivers the ComplaintBean list to get_complaint; nothing here requires it to run before
     * complaint, so the view must order the two calls if it needs the types first.
     */
    override fun get_complaint_type_list() {
        val params = HttpParams()
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://app-server.example/index.php/Api/Public/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<List<ComplaintBean>>?) {
                        if(mRootView==null || s==null) return
                        s.data?.let { mRootView?.get_complaint(it) }
                    }
                })
    }

    /**
     * content is sent as given with no length or emptiness check, so an empty complaint is still
     * posted.
     */
    override fun complaint(member_id: String, content: String) {
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("content",content)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/Index/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<Void>?) {
                        if(mRootView==null || s==null) return
                        // The reply text goes to the view's complaint method; a null info means no
                        // callback.
                        s.info?.let { mRootView?.complaint(it) }
                    }
                })
    }

}
