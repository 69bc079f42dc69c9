/*
 * Sends the settings screen's account requests to the server and hands each parsed reply to the
 * attached view. Every method builds a fresh HttpParams holding the stored user token, posts it
 * with OkGo tagged by mContext, and lets a JsonCallback parse the body into a BaseResponse.
 * Replies arrive asynchronously, so the methods may be called in any order. Each onSuccess
 * forwards one field only when mRootView and the response are non-null, and a missing view or
 * field drops the result without notice.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.SettingContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SettingPresenter(context: Context): BasePresenter<SettingContract.View>(context),SettingContract.Presenter{
    /**
     * Fetches the profile, and only the typed data field reaches setData, so a reply whose data is
     * null never updates the view.
     */
    override fun getData() {
        val params = HttpParams()
        // The token is read from AccountUtils when the call is made, so a request sent after the
        // stored token changes carries the new value.
        params.put("token", AccountUtils.getUserToken())

        // Tagging with mContext lets the requests made here be cancelled through OkGo by that same
        // context.
        OkGo.post<BaseResponse<PersonalInfoBean>>("https://api.example/index.php/Api/User/personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<PersonalInfoBean>>(mContext){
                    override fun onSuccess(success: BaseResponse<PersonalInfoBean>?) {
                        if (mRootView!=null&&success!=null) {
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

    /**
     * cancel_account and the two methods after it share one shape: the body is typed Void?, so
     * only the info field is read and passed to the view callback of the same name.
     */
    override fun cancel_account() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/User/cancel_account")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.info?.let {
                                mRootView?.cancel_account(it)
                            }
                        }
                    }
                })
    }


    override fun edit_personal_info(is_random: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // is_random is sent as given, alongside the token, and no value is checked here.
        params.put("is_random",is_random)

        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/User/edit_personal_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.info?.let {
                                mRootView?.edit_personal_info(it)
                            }
                        }
                    }
                })
    }

    override fun save_login_out() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/User/save_login_out")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.info?.let {
                                mRootView?.save_login_out(it)
                            }
                        }
                    }
                })
    }

    /**
     * Unlike the others, get_set_info posts to the MemberAlbum endpoint and reports through
     * set_info, a view method with a different name.
     */
    override fun get_set_info() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void?>>("https://api.example/index.php/Api/MemberAlbum/get_set_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void?>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void?>?) {
                        if (mRootView!=null&&success!=null) {
                            success.info?.let {
                                mRootView?.set_info(it)
                            }
                        }
                    }
                })
    }



}
