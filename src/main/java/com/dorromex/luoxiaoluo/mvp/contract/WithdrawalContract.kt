/*
 * Binds a Presenter to a View that takes one WithdrawalBean in setData and a String in
 * get_withdraw_list.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.WithdrawalBean

interface WithdrawalContract {
    interface Presenter : IPresenter<View> {
        fun getData()

        /**
         * integral is passed as a String, not as a number.
         */
        fun get_withdraw_list(integral: String)
    }

    interface View : IBaseView {
        fun setData(info: WithdrawalBean)

        fun get_withdraw_list(info: String)
    }
}
