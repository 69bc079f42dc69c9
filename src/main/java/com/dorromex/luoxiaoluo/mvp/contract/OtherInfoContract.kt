/*
 * Declares a Presenter and View pair keyed by member_id strings, with the Presenter bound to this
 * View through IPresenter. complaint, follow, black and personal_info share names on both sides.
 * getData pairs with setData, which takes a UserInfo2Bean, and get_complaint_type_list pairs with
 * get_complaint.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean

interface OtherInfoContract {
    interface Presenter : IPresenter<View> {
        fun getData(member_id: String)

        /**
         * Takes no member_id, unlike getData, and its View counterpart receives a PersonalInfoBean
         * rather than a UserInfo2Bean.
         */
        fun personal_info()

        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)

        fun black(member_id: String, type: String)

        fun follow(member_id: String, type: String)
    }

    interface View : IBaseView {
        fun setData(info: UserInfo2Bean)
        fun complaint(info: String)
        fun follow(info: String)
        fun personal_info(bean: PersonalInfoBean)
        fun black(info: String)
        fun get_complaint(bean: List<ComplaintBean>)
    }
}
