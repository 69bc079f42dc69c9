/*
 * Backs a search screen whose view can also act on the users it shows. Each method builds form
 * parameters that include the stored token and posts one request through OkGo, tagged with
 * mContext. On success it forwards either the data payload or the info message to a matching view
 * callback. The result is dropped when the view is detached or that field is null. The methods
 * share no state and can be called in any order, and errors are left to JsonCallback.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.SearchBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.SearchContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SearchPresenter(context: Context) : BasePresenter<SearchContract.View>(context), SearchContract.Presenter {

    /**
     * Sends keyword and p unchanged; the list in data goes to setData, and an empty list is still
     * forwarded since only null is filtered out.
     */
    override fun getData(keyword: String, p: Int){
        val params = HttpParams()
        params.put("token",AccountUtils.getUserToken())
        params.put("p",p)
        params.put("keyword",keyword)
        OkGo.post<BaseResponse<List<SearchBean>>>("https://api.example/index.php/Api/Index/get_search_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<SearchBean>>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<List<SearchBean>>?) {
                        // Both checks matter: mRootView may be null once the view detaches, and
                        // the callback parameter itself is nullable.
                        if (mRootView != null && success!= null) {
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }

    /**
     * type is passed through as given; the response's info string, not any data, goes to the
     * view's black callback.
     */
    override fun black(member_id: String, type: String){
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("type",type)
        params.put("token",AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/black")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<Void>?) {
                        if (mRootView != null && success!= null) {
                            success.info?.let { mRootView?.black(it) }
                        }
                    }
                })
    }

    /**
     * Loads one member's homepage info as a UserInfoBean for setUserInfo, independent of the
     * search list.
     */
    override fun getUserInfo(member_id: String){
        val params =  HttpParams()
        params.put("member_id",member_id)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://api.example/index.php/Api/Index/homepage_member")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<UserInfoBean>?) {
                        if (mRootView != null && success!= null) {
                            success.data?.let { mRootView?.setUserInfo(it) }
                        }
                    }
                })
    }

    /**
     * follow and follow2 send identical parameters to the same endpoint and differ only in which
     * view callback receives the info message, so the view can tell the two call sites apart.
     */
    override fun follow(member_id:String,type:String){
        val params =  HttpParams()
        params.put("member_id",member_id)
        params.put("type",type)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<Void>?) {
                        if (mRootView != null && success!= null) {
                            success.info?.let { mRootView?.follow(it) }
                        }
                    }
                })
    }

    /**
     * Same request as follow; the reply goes to follow2 instead.
     */
    override fun follow2(member_id:String,type:String){
        val params =  HttpParams()
        params.put("member_id",member_id)
        params.put("type",type)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/follow")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<Void>?) {
                        if (mRootView != null && success!= null) {
                            success.info?.let { mRootView?.follow2(it) }
                        }
                    }
                })
    }

    /**
     * Requests the list of complaint types using only the token; the ComplaintBean list is passed
     * to get_complaint.
     */
    override fun get_complaint_type_list(){
        val params =  HttpParams()
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://api.example/index.php/Api/Public/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<List<ComplaintBean>>?) {
                        if (mRootView != null && success!= null) {
                            success.data?.let { mRootView?.get_complaint(it) }
                        }
                    }
                })
    }

    /**
     * Sends member_id and content with the token, and the info message from the reply goes to the
     * view's complaint callback.
     */
    override fun complaint(member_id: String, content: String){
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("content",content)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Index/get_complaint_type_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!){
                    override fun onSuccess(success : BaseResponse<Void>?) {
                        if (mRootView != null && success!= null) {
                            success.info?.let { mRootView?.complaint(it) }
                        }
                    }
                })
    }
}
