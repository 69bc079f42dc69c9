/*
 * Fetches the current user's stored verification record with one POST carrying only the user
 * token, and passes the parsed CertificationBean to the view.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.CertificationBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.CertificationContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CertificationPresenter(context: Context) : BasePresenter<CertificationContract.View>(context), CertificationContract.Presenter{
    override fun getData() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // Tagging the request with mContext lets OkGo cancel every request carrying that tag at
        // once.
        OkGo.post<BaseResponse<CertificationBean>>("https://app-server.example/index.php/Api/User/get_authentication_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<CertificationBean>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<CertificationBean>?) {
                        if(mRootView==null || success==null) return
                        success.data?.let { mRootView?.setData(it) }
                    }

                })
    }

}
