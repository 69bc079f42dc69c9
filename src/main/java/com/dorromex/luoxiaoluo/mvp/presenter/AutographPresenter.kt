/*
 * Posts caller-supplied params to the endpoint that StringUrlUtils.addString builds from url and
 * forwards the server's info message to setData. Errors stay with JsonCallback's onError, since
 * only onSuccess is overridden.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AutographContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AutographPresenter(context: Context) : BasePresenter<AutographContract.View>(context), AutographContract.Presenter {
    /**
     * The params object is sent unchanged, so every field the endpoint expects, token included,
     * must already be in it.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }
}
