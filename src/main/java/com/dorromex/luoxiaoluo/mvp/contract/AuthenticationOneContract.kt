/*
 * The caller passes any request url together with OkGo HttpParams to the presenter. The view gets
 * either a String result through setData or a no-argument signal through setDataErr.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AuthenticationOneContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }

    interface View : IBaseView {
        fun setData(info: String)
        fun setDataErr()
    }
}
