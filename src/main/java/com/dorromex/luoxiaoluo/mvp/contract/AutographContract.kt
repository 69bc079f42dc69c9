/*
 * Declares one request that takes a url and HttpParams from the caller, with one view callback
 * that accepts a String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AutographContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }
}
