/*
 * Loads one page of the user's black list and sends a black request for a single member, both
 * authenticated with the user's token. Page results go to setData as a list of BlackBean. The
 * black request's info message goes to the view's black method instead, so the view can tell the
 * two replies apart.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.BlackBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.BlackListContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class BlackListPresenter(context: Context) : BasePresenter<BlackListContract.View>(context), BlackListContract.Presenter {
    override fun getData(p: Int) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // p is the page number, passed straight through with no range check, so the caller decides
        // which page is fetched.
        params.put("p", p)
        OkGo.post<BaseResponse<MutableList<BlackBean>>>("https://api.example/index.php/Api/User/get_black_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MutableList<BlackBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MutableList<BlackBean>>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    override fun black(member_id: String) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("member_id", member_id)
        // type is always sent as 1 for this call; this method has no way to send another value.
        params.put("type", 1)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/black")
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
}
