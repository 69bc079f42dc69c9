/*
 * Posts caller-supplied params to the endpoint that StringUrlUtils.addString builds from url. The
 * info message goes to setData on success, and setError is called on failure.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AuthenticationTwoContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class AuthenticationTwoPresenter(context: Context) : BasePresenter<AuthenticationTwoContract.View>(context), AuthenticationTwoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // setData receives only the info text; a null info skips the call.
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }

                    // super.onError runs first, so whatever JsonCallback does on error still
                    // happens before the view's setError. The exception itself is not passed to
                    // the view.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }
}
