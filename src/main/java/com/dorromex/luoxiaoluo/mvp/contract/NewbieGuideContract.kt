/*
 * Binds a Presenter with an argument-free getData to a View whose setData takes a read-only List
 * of NewbieBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.NewbieBean

interface NewbieGuideContract {
    interface Presenter : IPresenter<View> {
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info: List<NewbieBean>)
    }
}
