/*
 * Pairs an argument-free presenter load with a view callback that receives a MeBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.MeBean

interface MeContract  {

    interface Presenter : IPresenter<View> {
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info : MeBean)
    }
}
