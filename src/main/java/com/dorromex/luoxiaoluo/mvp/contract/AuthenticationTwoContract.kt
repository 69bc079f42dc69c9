/*
 * Takes a caller-chosen url and OkGo HttpParams. The view side has setData for a String result and
 * setError, which carries no detail.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AuthenticationTwoContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }

    interface View : IBaseView {
        fun setData(info: String)
        fun setError()
    }

}
