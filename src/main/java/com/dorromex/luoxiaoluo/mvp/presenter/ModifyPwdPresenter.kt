/*
 * Changes the signed-in user's password by posting the new password, its repeat and the stored
 * token to edit_password, then passes the server's info message to ModifyPwdContract.View.setData.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context
import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.ModifyPwdContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ModifyPwdPresenter(context: Context) : BasePresenter<ModifyPwdContract.View>(context), ModifyPwdContract.Presenter {

    /**
     * password and re_password are sent unchanged, and nothing here checks that they match.
     */
    override fun getData(password: String, re_password: String) {
        val params = HttpParams()
        params.put("password", password)
        params.put("re_password", re_password)
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<Void>>("https://app-server.example/index.php/Api/User/edit_password")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // A null response or a null info skips the view, and there is no
                            // onError override, so a failed change produces no view call from this
                            // class.
                            mRootView?.setData(success.info ?: return)
                        }
                    }
                })
    }

}
