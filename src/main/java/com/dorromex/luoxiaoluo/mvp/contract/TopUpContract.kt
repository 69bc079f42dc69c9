/*
 * Binds a Presenter with three requests to a View that receives a TopUpBean list, a
 * PersonalInfoBean and a PayBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.PayBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.TopUpBean

interface TopUpContract {
    interface Presenter : IPresenter<View> {
        fun getData()

        fun getUserInfo()
        /**
         * Takes an id and a pay_type string, and the View method of the same name receives a
         * PayBean rather than a String.
         */
        fun create_ali_pay(id: String, pay_type: String)
    }

    interface View : IBaseView {
        fun setData(info: List<TopUpBean>)

        fun setUserInfo(bean: PersonalInfoBean)

        fun create_ali_pay(bean: PayBean)
    }
}
