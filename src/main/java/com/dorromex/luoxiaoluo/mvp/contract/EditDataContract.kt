/*
 * Pairs five presenter calls with view callbacks. getTz and getsg answer with String lists,
 * getWork with WorkBean items and get_district_code with DistriceBean items. getData sends
 * HttpParams and is answered with a LoginBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.bean.WorkBean
import com.lzy.okgo.model.HttpParams

interface EditDataContract {
    interface Presenter : IPresenter<View> {
        fun getTz()
        fun getsg()
        fun getData(params: HttpParams)
        fun getWork()
        fun get_district_code()
    }

    interface View : IBaseView {
        fun setTz(lists:List<String>)
        fun setWork(lists:List<WorkBean>)
        fun setSg(lists:List<String>)
        fun setData(info:LoginBean)
        /**
         * onError takes no argument, so it does not carry which of the five requests it concerns.
         */
        fun onError()
        fun setDistrict(lists:List<DistriceBean>)
    }
}
