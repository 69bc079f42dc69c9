/*
 * Declares the same members as OtherInfoContract, with the same parameter and result types, only
 * in a different order. Its Presenter and View are still separate types from OtherInfoContract's.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean

interface UserInfoContract {
    interface Presenter : IPresenter<View> {
        fun getData(member_id: String)

        fun personal_info()

        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)
        /**
         * follow and black take a member_id and a type string, and each same-named View method
         * takes a String.
         */
        fun follow(member_id: String, type: String)
        fun black(member_id: String, type: String)
    }

    interface View : IBaseView {
        fun setData(info: UserInfo2Bean)
        fun personal_info(bean: PersonalInfoBean)
        fun complaint(info: String)
        fun get_complaint(bean: List<ComplaintBean>)
        fun follow(info: String)
        fun black(info: String)
    }
}
