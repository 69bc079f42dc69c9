/*
 * Covers a list fetch keyed by an Int and a per-member action keyed by member_id. The view gets
 * BlackBean lists through setData and a String through black.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.BlackBean

interface BlackListContract {
    interface Presenter : IPresenter<View> {
        fun getData(p: Int)
        fun black(member_id: String)
    }

    interface View : IBaseView {
        fun setData(info: List<BlackBean>)
        fun black(info: String)
    }
}
