/*
 * Binds a Presenter whose getData takes a page number and an integer type to a View whose setData
 * takes a DetailBean list.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DetailBean

interface WalletDetailContract {
    interface Presenter : IPresenter<View> {
        fun getData(p: Int, type: Int)
    }

    interface View : IBaseView {
        fun setData(info: List<DetailBean>)
    }
}
