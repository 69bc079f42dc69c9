/*
 * Loads DynamicBean lists by an Int argument. It also offers addDynamicLike, delDynamicLike and
 * del, each keyed by a String id and each answered through a same-named view method that takes a
 * String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean

interface MyDynamicContract {
    interface Presenter : IPresenter<View> {
        fun getData(p: Int)

        fun addDynamicLike(did: String)

        fun delDynamicLike(did: String)

        fun del(id: String)
    }

    interface View : IBaseView {
        fun setData(info: List<DynamicBean>)

        fun addDynamicLike(info: String)

        fun delDynamicLike(info: String)

        fun del(info: String)
    }
}
