/*
 * Declares two caller-chosen url requests with HttpParams. The view receives an FSBean through
 * setData and a String through setData2.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.FSBean
import com.lzy.okgo.model.HttpParams

interface ImageSeeContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)

    }

    interface View : IBaseView {
        fun setData(info: FSBean)
        fun setData2(info: String)

    }
}
