/*
 * Makes two caller-driven posts: each takes the URL and the HttpParams from the caller, runs the
 * URL through StringUrlUtils.addString, and tags the request with mContext. getData parses one
 * FSBean from data for setData. getData2 expects no data and sends the info text to setData2. The
 * view is called only when it is still attached and the needed field is non-null.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.FSBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.ImageSeeContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ImageSeePresenter : BasePresenter<ImageSeeContract.View>, ImageSeeContract.Presenter {
    /**
     * Params are used exactly as given, with no token added here.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.setData2(success.info)
                            }
                        }
                    }
                })
    }

    /**
     * The context goes to BasePresenter, which supplies the mContext used for tagging and
     * callbacks.
     */
    constructor(context: Context) : super(context)

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<FSBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<FSBean>>(mContext) {
                    // The response arrives asynchronously, so mRootView is checked again here
                    // rather than when the request was made.
                    override fun onSuccess(success: BaseResponse<FSBean>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.setData(success.data!!)
                            }
                        }
                    }
                })
    }
}
