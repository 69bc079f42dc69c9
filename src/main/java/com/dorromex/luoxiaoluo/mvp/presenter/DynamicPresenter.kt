/*
 * Backs a feed of dynamics: it loads a list of posts and a member's homepage profile, and adds or
 * removes a like on one post. Each method is an independent asynchronous POST carrying the stored
 * user token. Results arrive in JsonCallback.onSuccess and are forwarded to the matching view
 * method only when a view is attached and the parsed field is non-null. The like calls expect no
 * payload and pass back the server's info text, so the view decides how to reflect the change.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.dynamicContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class DynamicPresenter(context: Context) : BasePresenter<dynamicContract.View>(context), dynamicContract.Presenter{
    /**
     * The presenter keeps no state between calls, so the caller supplies p each time, and it is
     * sent unchanged under the same key.
     */
    override fun getData(p: Int) {
        val params = HttpParams()
        params.put("p",p)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<DynamicBean>>>("https://app-server.example/index.php/Api/Dynamic/get_dynamic_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<DynamicBean>>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<List<DynamicBean>>?) {
                        if(mRootView==null || success==null) return
                        // The whole list is forwarded, including an empty one; only a null data
                        // field suppresses setData.
                        success.data?.let { mRootView?.setData(it) }
                    }

                })
    }

    /**
     * The result goes to setUserInfo rather than setData, so the view can tell a profile reply
     * from a feed reply.
     */
    override fun getUserInfo(member_id: String) {
        val params = HttpParams()
        params.put("member_id",member_id)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<UserInfoBean>>("https://app-server.example/index.php/Api/Index/homepage_member")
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
     * did is sent as given; nothing here stops a like being sent twice, so repeated taps issue
     * repeated requests.
     */
    override fun addDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did",did)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/DynamicZan/addDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false){
                    override fun onSuccess(s: BaseResponse<Void>?) {
                        if(mRootView==null || s==null) return
                        s.info?.let { mRootView?.addDynamicLike(it) }
                    }
                })
    }

    override fun delDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did",did)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/DynamicZan/delDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false){
                    override fun onSuccess(s: BaseResponse<Void>?) {
                        if(mRootView==null || s==null) return
                        s.info?.let { mRootView?.delDynamicLike(it) }
                    }
                })
    }
}
