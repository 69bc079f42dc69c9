/*
 * Pages through one member's dynamic posts and toggles likes on them, relaying each reply to the
 * view. getData sends the member id and p with the token and forwards the data list.
 * addDynamicLike and delDynamicLike differ only in endpoint: each sends the same did and token and
 * forwards the info field to the matching view method. Every request runs asynchronously, so
 * results may reach the view in a different order than the calls were made.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.UserDynamicContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class UserDynamicPresenter(context: Context): BasePresenter<UserDynamicContract.View>(context),UserDynamicContract.Presenter {
    override fun getData(id: String, p: Int) {
        val params = HttpParams()
        params.put("token",AccountUtils.getUserToken())
        params.put("member_id",id)
        // p is passed as an Int through HttpParams exactly as given, and no bounds are applied
        // here.
        params.put("p",p)
        OkGo.post<BaseResponse<List<DynamicBean>>>("https://api.example/index.php/Api/Dynamic/get_user_dynamic_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<DynamicBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<List<DynamicBean>>?) {
                        if (mRootView != null && success != null) {
                            // An empty list is not null, so it is still forwarded to setData, and
                            // only a null data field is dropped.
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    override fun addDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did",did)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/DynamicZan/addDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.addDynamicLike(it)
                            }
                        }
                    }
                })
    }

    /**
     * Nothing stops a like and an unlike for the same did from overlapping, and the view receives
     * each reply separately through addDynamicLike or delDynamicLike.
     */
    override fun delDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did",did)
        params.put("token",AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/DynamicZan/delDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.delDynamicLike(it)
                            }
                        }
                    }
                })
    }
}
