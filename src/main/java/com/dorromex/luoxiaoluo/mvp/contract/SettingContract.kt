/*
 * Binds a Presenter with five calls, four of them argument-free, to a View that has a
 * PersonalInfoBean setData, an onErroe method and String callbacks.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean

interface SettingContract {
    interface Presenter : IPresenter<View> {
        fun getData()

        fun get_set_info()

        /**
         * is_random is passed as a String, not a Boolean. The same-named View method takes a
         * String, and get_set_info pairs with set_info.
         */
        fun edit_personal_info(is_random: String)

        fun save_login_out()
        fun cancel_account()
    }

    interface View : IBaseView {
        fun setData(info: PersonalInfoBean)
        fun onErroe()
        fun set_info(info: String)
        fun edit_personal_info(info: String)
        fun save_login_out(info: String)
        fun cancel_account(info: String)
    }
}
