/*
 * Sends the list, delete, like and unlike requests for dynamics as asynchronous OkGo POSTs, each
 * carrying the token from AccountUtils, and hands the parsed BaseResponse back to the attached
 * MyDynamicContract.View. Each method builds its own HttpParams, tags the request with mContext so
 * OkGo can cancel it by that tag, and parses the body through JsonCallback. A result reaches the
 * view only in onSuccess, only while mRootView is non-null, and only when the needed field is
 * present: data for the list, info for the others. Otherwise the response is dropped without any
 * call to the view.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyDynamicContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyDynamicPresenter constructor(context: Context) : BasePresenter<MyDynamicContract.View>(context), MyDynamicContract.Presenter {
    /**
     * The list from get_my_dynamic_list goes to setData unchanged. An empty list still reaches the
     * view, but a null data field produces no call at all.
     */
    override fun getData(p: Int) {
        val params = HttpParams()
        // The token is read from AccountUtils on every call, so a changed token is used from the
        // next request on.
        params.put("token", AccountUtils.getUserToken())
        params.put("p", p)
        OkGo.post<BaseResponse<List<DynamicBean>>>("https://api.example/index.php/Api/Dynamic/get_my_dynamic_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<DynamicBean>>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<List<DynamicBean>>?) {
                        // mRootView is read once in this check and again with ?. in the call. If
                        // the view is detached between the two reads, it gets no call rather than
                        // a crash.
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    /**
     * Deletes by id. The view's del receives only the server's info field, not the id, so this
     * callback alone does not say which item was removed.
     */
    override fun del(id: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("id", id)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Dynamic/del_dynamic")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.del(it)
                            }
                        }
                    }
                })
    }

    /**
     * Posts did and the token. As with del, the view learns only the info field of the reply.
     */
    override fun addDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did", did)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/DynamicZan/addDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.addDynamicLike(it)
                            }
                        }
                    }
                })
    }

    /**
     * Sends the same parameters as addDynamicLike to delDynamicLike. Nothing here stops both
     * requests for one did from being in flight at once, and their callbacks may arrive in either
     * order.
     */
    override fun delDynamicLike(did: String) {
        val params = HttpParams()
        params.put("did", did)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/DynamicZan/delDynamicLike")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.delDynamicLike(it)
                            }
                        }
                    }
                })
    }
}
