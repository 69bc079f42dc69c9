/*
 * Uses the same url-plus-HttpParams request shape as the other authentication contracts. The view
 * here has only a String setData and no separate error callback.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AuthenticationThreeContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }
}
