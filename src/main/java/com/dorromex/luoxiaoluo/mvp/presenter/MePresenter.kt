/*
 * Loads personal-center data for the signed-in user by posting the stored token, then hands the
 * MeBean to MeContract.View.setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.MeBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MeContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MePresenter(context: Context) : BasePresenter<MeContract.View>(context), MeContract.Presenter {

    override fun getData() {
        var params = HttpParams()
        // The token is read from AccountUtils at call time, so each call uses whatever token is
        // stored at that moment.
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<MeBean?>>("https://app-server.example/index.php/Api/User/personal_center")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MeBean?>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MeBean?>?) {
                        if (mRootView != null && success != null) {
                            // A null data field returns silently, and with no onError override the
                            // view hears nothing on failure.
                            mRootView?.setData(success.data ?: return)
                        }
                    }
                })
    }

}
