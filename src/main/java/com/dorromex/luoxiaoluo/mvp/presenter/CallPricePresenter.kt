/*
 * Reads the user's personal info, fetches a list of CallPriveBean for a given type, and saves new
 * voice and video prices. Each of the three calls posts the user's token to its own endpoint and
 * reports to a different view method. The replies can therefore arrive in any order, and the view
 * must not rely on one landing before another.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.CallPriveBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.CallPriceContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CallPricePresenter(context: Context) : BasePresenter<CallPriceContract.View>(context), CallPriceContract.Presenter {
    override fun getData() {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<PersonalInfoBean>>("https://api.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean>?) {
                        if (mRootView != null && success != null) {
                            // A null data field, a null response or a null mRootView skips
                            // setData, so the view keeps whatever it showed before.
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    override fun get_level_list(type:String) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // type is forwarded as a string without checks; which list comes back is decided by the
        // server.
        params.put("type",type)
        OkGo.post<BaseResponse<MutableList<CallPriveBean>>>("https://api.example/index.php/Api/User/get_level_list")
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<MutableList<CallPriveBean>>>(mContext){
                    override fun onSuccess(success: BaseResponse<MutableList<CallPriveBean>>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                mRootView?.get_level_list(it)
                            }
                        }
                    }
                })
    }

    override fun edit_personal_info(voice_price: String, video_price: String) {
        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // Both prices are sent as the strings the caller passes, with no parsing or range check
        // here, so validation must happen before this call.
        params.put("voice_price",voice_price)
        params.put("video_price",video_price)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/edit_personal_info")
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<Void>>(mContext,true,"") {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let {
                                mRootView?.edit_personal_info(it)
                            }
                        }
                    }

                })
    }
}
