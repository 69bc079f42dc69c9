/*
 * Wraps three caller-driven posts: the caller gives both the URL string and the full HttpParams,
 * and the URL is passed through StringUrlUtils.addString before posting. getData parses an
 * ArrayList of ImageListBean from data. getData2 and getData3 expect no data and forward only the
 * info text, to setData and setData3 respectively. Every callback here is built with true as
 * JsonCallback's second argument, unlike the two-argument form used in the other presenters.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.ImageListBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.ImageExhibitionContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class ImageExhibitionPresenter : BasePresenter<ImageExhibitionContract.View>, ImageExhibitionContract.Presenter {

    /**
     * Nothing is added to params here, so any token the endpoint needs must already be in them.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.setData3(success.info)
                            }
                        }
                    }
                })
    }

    /**
     * The info text goes to setData, the same name getData uses for its list. The view relies on
     * overloading by argument type to tell the two results apart.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            if (success.info != null) {
                                mRootView!!.setData(success.info)
                            }
                        }
                    }
                })
    }


    /**
     * The context is passed to BasePresenter, which supplies mContext for tagging and callbacks.
     */
    constructor(context: Context) : super(context)

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<ImageListBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<ImageListBean>>>(mContext, true) {
                    // A null data field skips the view call. An empty list is still forwarded.
                    override fun onSuccess(success: BaseResponse<ArrayList<ImageListBean>>?) {
                        if (mRootView != null && success != null) {
                            if (success.data != null) {
                                mRootView!!.setData(success.data!!)
                            }
                        }
                    }
                })
    }
}
