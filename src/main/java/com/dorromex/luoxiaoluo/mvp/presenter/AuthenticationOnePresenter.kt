/*
 * Posts caller-supplied params to an endpoint whose address StringUrlUtils.addString builds from
 * url. On success the view gets the info message; on failure a toast chosen by exception type is
 * shown, then setDataErr is called.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import android.util.Log

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AuthenticationOneContract
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.dorromex.luoxiaoluo.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

class AuthenticationOnePresenter(context: Context) : BasePresenter<AuthenticationOneContract.View>(context), AuthenticationOneContract.Presenter {
    /**
     * params is sent as given, so the caller must already have put the token and every other field
     * the endpoint needs into it.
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

                    // super.onError is not called, so the toasts below are all the error feedback
                    // this callback gives.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        if (mRootView != null) {
                            response?.exception?.printStackTrace()
                            try {
                                // The checks run in order and the first match wins.
                                // ConnectException extends SocketException, so it has to be tested
                                // before SocketException to get the no-network text instead of the
                                // timeout text. An exception of none of these types shows no
                                // toast.
                                if (response?.exception is UnknownHostException) {
                                    ToastUtils.myToast("网络连接失败,请连接网络")
                                } else if (response?.exception is ConnectException) {
                                    ToastUtils.myToast("网络连接失败,请连接网络")
                                } else if (response?.exception is SocketException) {
                                    ToastUtils.myToast("网络请求超时")
                                } else if (response?.exception is HttpException) {
                                    ToastUtils.myToast("服务器异常")
                                } else if (response?.exception is StorageException) {
                                    ToastUtils.myToast("sd卡不存在或者没有权限")
                                } else if (response?.exception is IllegalStateException) {
                                    // Show the error message, with a specific hint when no face was detected
                                    if (!(response?.exception as IllegalStateException).localizedMessage.isNullOrEmpty()) {
                                        Log.d("lcx", "---lcx---${(response?.exception as IllegalStateException).localizedMessage}")
                                        if ((response?.exception as IllegalStateException).localizedMessage.contains("not found face")) {
                                            ToastUtils.myToast("照片中没有找到人脸")
                                        } else {
                                            ToastUtils.myToast((response?.exception as IllegalStateException).localizedMessage)
                                        }
                                    }
                                }
                            } catch (e: Exception) {

                            }

                            // Runs for every failure while mRootView is non-null, whether or not a
                            // toast was shown.
                            mRootView?.setDataErr()
                        }
                    }
                })
    }
}
