/*
 * Declares a list load plus per-member actions: user info, follow, complaint types, complaint and
 * black. Follow, black and complaint results come back as plain Strings, user info as a
 * UserInfoBean and complaint types as ComplaintBean lists.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FindChildBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface FindChildContract {
    interface Presenter : IPresenter<View> {
        /**
         * Takes two Int arguments, type and time.
         */
        fun getData(type: Int, time: Int)

        fun getUserInfo(member_id: String)

        fun follow(member_id: String, type: String)

        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)

        /**
         * type is a String here, as it is in follow, not an Int like getData's type.
         */
        fun black(member_id: String, type: String)

    }

    interface View : IBaseView {
        fun setData(info: List<FindChildBean>)

        fun setUserInfo(bean: UserInfoBean)

        fun follow(info: String)

        fun black(info: String)

        fun get_complaint(bean: List<ComplaintBean>)

        fun complaint(info: String)

    }
}
