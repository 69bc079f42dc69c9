/*
 * Binds a Presenter whose getData takes an id and a page number to a View with setData over
 * DynamicBean and two String callbacks.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean

interface UserDynamicContract {
    interface Presenter : IPresenter<View> {
        fun getData(id: String, p: Int)

        /**
         * addDynamicLike and delDynamicLike both take a did string, and each has a same-named View
         * method that takes a String.
         */
        fun addDynamicLike(did: String)

        fun delDynamicLike(did: String)
    }

    interface View : IBaseView {
        fun setData(info: List<DynamicBean>)
        fun addDynamicLike(info: String)
        fun delDynamicLike(info: String)
    }
}
