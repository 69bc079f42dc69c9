/*
 * Loads a MemberExclusiveBean for the view. recharge_vip sends an id and a pay_type as Strings,
 * and the view receives its answer as a PayBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.MemberExclusiveBean
import com.dorromex.luoxiaoluo.bean.PayBean

interface MemberExclusiveContract {
    interface Presenter : IPresenter<View> {
        fun getData()
        fun recharge_vip(id : String,pay_type : String)
    }

    interface View : IBaseView {
        fun setData(info : MemberExclusiveBean)
        fun recharge_vip(bean : PayBean)
    }
}
